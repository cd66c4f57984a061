/*
 * Stores print jobs as one JSON file per job id under label_factory/print_jobs. Lists them
 * newest-created first. saveJob stamps updatedAt before each write.
 */
package com.quadefen.quick_accounting_pro.labelsV2.repo;

import android.content.Context;

import com.quadefen.quick_accounting_pro.labelsV2.model.LabelPrintJobV2;

import java.io.File;
import java.util.ArrayList;

public class LabelPrintJobV2Repository extends BaseJsonRepository {

    public LabelPrintJobV2Repository(Context context) {
        super(context);
    }

    public final File getJobFile(String jobId) {
        File dir = getLabelFactoryDir();
        File folder = new File(dir, "print_jobs");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The id is used as the file name unchanged, so saving a job with an existing id
        // overwrites that job.
        return new File(folder, jobId + ".json");
    }

    public final ArrayList<LabelPrintJobV2> listJobs() {
        ArrayList<LabelPrintJobV2> list = new ArrayList<>();
        File folder = new File(getLabelFactoryDir(), "print_jobs");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Only .json files are read, and files that fail to parse are skipped rather than failing
        // the whole list.
        File[] files = folder.listFiles(f -> f.getName().endsWith(".json"));
        if (files == null) return list;

        for (File file : files) {
            LabelPrintJobV2 job = readJson(file, LabelPrintJobV2.class);
            if (job != null) list.add(job);
        }
        // Sort by creation date descending
        list.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        return list;
    }

    public final LabelPrintJobV2 getJob(String jobId) {
        // A null jobId throws here; an empty one returns null without touching disk.
        if (jobId.isEmpty()) return null;
        File file = getJobFile(jobId);
        return readJson(file, LabelPrintJobV2.class);
    }

    public final void saveJob(LabelPrintJobV2 job) {
        if (job == null || job.id == null) return;
        // The job passed in is changed in place, so the caller's object also gets the new
        // updatedAt.
        job.updatedAt = System.currentTimeMillis();
        File file = getJobFile(job.id);
        writeJson(file, job);
    }
}
