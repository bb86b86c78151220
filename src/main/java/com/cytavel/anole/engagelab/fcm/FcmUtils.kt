/*
 * Declares an empty FcmUtils class with no members or behaviour.
 */
package com.cytavel.anole.engagelab.fcm

class FcmUtils
