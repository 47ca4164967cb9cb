// Stand-in for Firebase JobDispatcher's job parameters (not served here); the project reads none.
package com.firebase.jobdispatcher;

/**
 * Declares none of the real interface's getters, such as getTag.
 */
public interface JobParameters {
}
