/*
 * Declares only endCall, whereas the platform's hidden ITelephony declares many more methods.
 */
package com.android.internal.telephony;

/**
 * Stand-in: compile-time declaration of the platform's hidden telephony interface, which no longer
 * declares endCall in the SDK the app builds against. At run time the platform's own class is used;
 * CallUtils reaches endCall only below API 28.
 */
public interface ITelephony {
    boolean endCall();
}
