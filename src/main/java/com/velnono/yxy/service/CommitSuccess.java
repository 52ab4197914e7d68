/*
 * Callback contract with a single no-argument method, fresh(), that an implementer reacts to.
 */
package com.velnono.yxy.service;

public interface CommitSuccess {
    void fresh();
}
