/*
 * No-argument callback that LogoActivity uses to run its post-splash step.
 */
package com.minelor.project;

public interface ICallback {
    public void doCallback();
}
