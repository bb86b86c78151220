/*
 * Address list row with a name, code and selected flag; the name also goes to the base
 * constructor.
 */
package address

import com.adyen.checkout.components.ui.adapter.d_2

data class AddressListItem(
    val name: String, val code: String, val selected: Boolean
) : d_2(name)
