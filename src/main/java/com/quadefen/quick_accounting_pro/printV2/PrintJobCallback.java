/*
 * Lets a print job report its start with a total, each step, its completion or an error message.
 */
package com.quadefen.quick_accounting_pro.printV2;

/**
 * Progress of a print job, reported from whatever thread runs the job.
 */
public interface PrintJobCallback {

    void onStarted(int total);

    void onProgress(int current);

    void onCompleted();

    void onError(String error);
}
