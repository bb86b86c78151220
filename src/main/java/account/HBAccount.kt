package account

/**
 * User Information entity class.
 */
data class HBAccount(var token: String, var ticket: String, var userId: String, var mobile: String)
