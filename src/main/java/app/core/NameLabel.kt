/*
 * Plain mutable holder pairing a name with a label, both starting as empty strings.
 */
package app.core

class NameLabel {
    var name: String = ""
    var label: String = ""
}
