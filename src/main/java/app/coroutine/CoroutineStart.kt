@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Starts the coroutine in the current thread, with the thread context of [completion] installed
 * until its first suspension point.
 */
@Suppress("UNCHECKED_CAST")
public fun <T> (suspend () -> T).startUndispatchedWithContext(completion: Continuation<T>) {
    startImmediately(completion) { actualCompletion ->
        val context = completion.context
        // Thread-local elements of the completion's context apply only until the first suspension.
        // The finally block restores the caller's values even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    }
}

/**
 * Starts the coroutine with a receiver of type [R] in the current thread, with the thread context
 * of [completion] installed until its first suspension point.
 */
@Suppress("UNCHECKED_CAST")
public fun <R, T> (suspend R.() -> T).startUndispatchedWithContext(
    receiver: R,
    completion: Continuation<T>
) {
    startImmediately(completion) { actualCompletion ->
        val context = completion.context
        // Thread-local elements of the completion's context apply only until the first suspension.
        // The finally block restores the caller's values even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    }
}

/**
 * Starts the coroutine in the current thread without touching the thread context.
 */
@Suppress("UNCHECKED_CAST")
public fun <T> (suspend () -> T).startUndispatched(completion: Continuation<T>) {
    startImmediately(completion) { actualCompletion ->
        (this as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
    }
}

/**
 * Starts the coroutine with a receiver of type [R] in the current thread without touching the thread context.
 */
@Suppress("UNCHECKED_CAST")
public fun <R, T> (suspend R.() -> T).startUndispatched(
    receiver: R,
    completion: Continuation<T>
) {
    startImmediately(completion) { actualCompletion ->
        (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
    }
}

/*
 * Runs the block right away and resumes the completion with its result or exception,
 * unless the block has suspended.
 */
private inline fun <T> startImmediately(completion: Continuation<T>, block: (Continuation<T>) -> Any?) {
    // Debug probes may wrap the completion here, so every result below must go through the
    // returned continuation rather than the original.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        block(actualCompletion)
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        // Returning here ensures the completion is resumed exactly once, with the exception, and
        // never also with a value.
        return
    }
    // A suspended block resumes the completion itself later, so resuming here as well would
    // complete it twice.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resume(value as T)
    }
}

/**
 * Starts an undispatched coroutine with a receiver of type [R] and result type [T]
 * and executes it until its first suspension.
 * Returns the result of the coroutine or throws its exception if it does not suspend.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T, R> startUndispatchedOrReturn(
    scope: ScopeCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? =
    scope.undispatchedCompletion({ true }) {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, scope)
    }

/**
 * Same as [startUndispatchedOrReturn], except that a [TimeoutCancellationException] raised for
 * this very [scope] is not rethrown: the block's own exception is thrown instead if it had one,
 * otherwise the block's result is returned.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T, R> startUndispatchedOrReturnIgnoreTimeout(
    scope: ScopeCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? =
    scope.undispatchedCompletion({ e -> !(e is TimeoutCancellationException && e.coroutine === scope) }) {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, scope)
    }

/**
 * Returns COROUTINE_SUSPENDED when the caller must suspend, the unboxed result when the scope
 * completed normally, or throws the cause decided by shouldThrow.
 */
private inline fun <T> ScopeCoroutine<T>.undispatchedCompletion(
    shouldThrow: (Throwable) -> Boolean,
    startBlock: () -> Any?
): Any? {
    val result = try {
        startBlock()
    } catch (e: Throwable) {
        // Wrapping the exception lets it pass through makeCompletingOnce like a normal result, so
        // the scope's own state decides the outcome.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // The resulting state can differ from result, for example when the scope was cancelled
    // meanwhile.
    val state = makeCompletingOnce(result)
    // Still waiting for children, so the caller has to suspend
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    return if (state is CompletedExceptionally) {
        when {
            // state.cause may be the scope's cancellation rather than the block's exception. When
            // it is not rethrown, the block's own failure or value wins.
            shouldThrow(state.cause) -> throw state.cause
            result is CompletedExceptionally -> throw result.cause
            else -> result
        }
    } else {
        state.unboxState()
    }
}
