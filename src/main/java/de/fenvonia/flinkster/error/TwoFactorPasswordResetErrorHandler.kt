/*
 * Turns a two-factor password reset error into either a pair of string resource ids or a hand-off
 * to a fallback that the caller supplies. On each call exactly one of the two callbacks runs,
 * once.
 */
package de.fenvonia.flinkster.error

import de.fenvonia.flinkster.api.hal3.model.HAL3Error
import de.fenvonia.flinkster.bw.R

object TwoFactorPasswordResetErrorHandler {
    // Maps known error codes to title and message resources; anything else goes to the fallback handler.
    fun handleError(error: HAL3Error, errorCallback: (Int, Int) -> Unit, fallbackHandler: (HAL3Error) -> Unit) {
        // Codes 9, 4010 to 4013, 9001 and 9002 each have their own title and message resources.
        // For example, errorCode 4012 invokes errorCallback with two_factor_pw_reset_4012_title
        // and two_factor_pw_reset_4012_message. Any other code, such as 500, reaches
        // fallbackHandler with the error unchanged.
        when (error.errorCode) {
            9 ->
                errorCallback.invoke(R.string.two_factor_pw_reset_9_title, R.string.two_factor_pw_reset_9_message)
            4010 ->
                errorCallback.invoke(R.string.two_factor_pw_reset_4010_title, R.string.two_factor_pw_reset_4010_message)
            4011 ->
                errorCallback.invoke(R.string.two_factor_pw_reset_4011_title, R.string.two_factor_pw_reset_4011_message)
            4012 ->
                errorCallback.invoke(R.string.two_factor_pw_reset_4012_title, R.string.two_factor_pw_reset_4012_message)
            4013 ->
                errorCallback.invoke(R.string.two_factor_pw_reset_4013_title, R.string.two_factor_pw_reset_4013_message)
            9001 ->
                errorCallback.invoke(R.string.two_factor_pw_reset_9001_title, R.string.two_factor_pw_reset_9001_message)
            9002 ->
                errorCallback.invoke(R.string.two_factor_pw_reset_9002_title, R.string.two_factor_pw_reset_9002_message)
            else ->
                fallbackHandler.invoke(error)
        }
    }
}
