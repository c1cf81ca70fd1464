/*
 * Reports user registration, login and logout to BigFoot as auth events. Each method converts the
 * caller's system and type specs into BigFoot's own models, tags the event with the given source
 * and sends it at once.
 */
package com.brivirel.android.bigfoot.auth

import androidx.annotation.Keep
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.model.events.auth.AuthSystem
import com.brivirel.bigfoot.model.events.auth.AuthType
import com.brivirel.bigfoot.model.events.auth.LogInAuthEvent
import com.brivirel.bigfoot.model.events.auth.LogoutAuthEvent
import com.brivirel.bigfoot.model.events.auth.RegisterAuthEvent
import com.brivirel.bigfoot.model.events.withSource

@Keep
internal class BigFootAuthProxyImpl() {

    fun register(
        provider: AuthSystemSpec,
        type: AuthTypeSpec,
        userId: String,
        source: String
    ) {
        // A registration carries an auth type, unlike a logout.
        BigFoot.event(
            RegisterAuthEvent(
                authType = type.bigFootType(),
                userId = userId,
                authSystem = provider.bigFootSystem()
            ).withSource(source)
        )
    }

    fun logIn(
        provider: AuthSystemSpec,
        type: AuthTypeSpec,
        userId: String,
        source: String
    ) {
        BigFoot.event(
            LogInAuthEvent(
                authType = type.bigFootType(),
                userId = userId,
                authSystem = provider.bigFootSystem()
            ).withSource(source)
        )
    }

    fun logOut(
        provider: AuthSystemSpec,
        userId: String,
        source: String
    ) {
        // A logout event records no auth type, only the user and the auth system.
        BigFoot.event(
            LogoutAuthEvent(
                userId = userId,
                authSystem = provider.bigFootSystem()
            ).withSource(source)
        )
    }

    /**
     * The when is an expression, so it must cover every subtype. Adding a new AuthSystemSpec
     * subtype will stop this from compiling until a branch is added here. The Custom name is
     * passed through unchanged.
     */
    private fun AuthSystemSpec.bigFootSystem(): AuthSystem = when (this) {
        is AuthSystemSpec.Custom -> AuthSystem.Custom(name)
    }

    /**
     * This works like bigFootSystem: the name of a Custom type is wrapped in AuthType.Custom.
     */
    private fun AuthTypeSpec.bigFootType(): AuthType = when (this) {
        is AuthTypeSpec.Custom -> AuthType.Custom(name)
    }

}
