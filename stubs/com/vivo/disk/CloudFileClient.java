// Stand-in for the cloud-disk SDK's client (com.vivo.disk), an outside library: the "disk" is a folder on this machine; files go in under a new meta id and come out by it.
package com.vivo.disk;

import com.vivo.disk.dm.listener.IDownloadResultCallback;
import com.vivo.disk.dm.model.DownloadFileParamModel;
import com.vivo.disk.dm.model.DownloadResultModel;
import com.vivo.disk.um.listener.IUploadedResultCallback;
import com.vivo.disk.um.model.UploadFileParamModel;
import com.vivo.disk.um.model.UploadedResultModel;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class CloudFileClient {
    private static final CloudFileClient INSTANCE = new CloudFileClient();

    private final File mDisk = new File(System.getProperty("java.io.tmpdir"), "cloud-disk-standin");
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final AtomicLong mTaskIds = new AtomicLong();
    private final Set<Long> mCancelled = ConcurrentHashMap.newKeySet();
    private final Map<Long, Runnable> mPaused = new ConcurrentHashMap<>();
    private final Map<Long, Runnable> mQueued = new ConcurrentHashMap<>();
    private final Map<Long, String> mUploadSources = new ConcurrentHashMap<>();
    private final Map<Long, String> mDownloadSources = new ConcurrentHashMap<>();

    public static CloudFileClient getInstance() {
        return INSTANCE;
    }

    private long submit(Runnable transfer) {
        final long taskId = mTaskIds.incrementAndGet();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (mQueued.remove(taskId) != null && !mCancelled.contains(taskId)) {
                    transfer.run();
                }
            }
        };
        mQueued.put(taskId, task);
        mExecutor.execute(task);
        return taskId;
    }

    public long startUpload(UploadFileParamModel param, IUploadedResultCallback callback) {
        long taskId = submit(() -> {
            File file = new File(param.getPath());
            try {
                String metaId = UUID.randomUUID().toString();
                mDisk.mkdirs();
                Files.copy(file.toPath(), new File(mDisk, metaId).toPath(), StandardCopyOption.REPLACE_EXISTING);
                callback.uploadResult(new UploadedResultModel(200, "ok", metaId, md5(file), param.getPath()));
            } catch (IOException | NoSuchAlgorithmException e) {
                callback.uploadResult(new UploadedResultModel(500, e.toString(), null, null, param.getPath()));
            }
        });
        mUploadSources.put(taskId, String.valueOf(param.getSource()));
        return taskId;
    }

    public long startDownload(DownloadFileParamModel param, IDownloadResultCallback callback) {
        long taskId = submit(() -> {
            File stored = new File(mDisk, String.valueOf(param.getMetaId()));
            File target = new File(param.getSavePath());
            if (!stored.isFile()) {
                callback.downloadResult(new DownloadResultModel(404, "no such file", param.getMetaId(), null, null));
                return;
            }
            try {
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                Files.copy(stored.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                callback.downloadResult(new DownloadResultModel(200, "ok", param.getMetaId(), target.getPath(),
                        target.getName()));
            } catch (IOException e) {
                callback.downloadResult(new DownloadResultModel(500, e.toString(), param.getMetaId(), null, null));
            }
        });
        mDownloadSources.put(taskId, String.valueOf(param.getSource()));
        return taskId;
    }

    private static String md5(File file) throws IOException, NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        return String.format("%032x", new BigInteger(1, digest));
    }

    public boolean isCloudFileMetaIdValid(String metaId) {
        return metaId != null && !metaId.isEmpty() && new File(mDisk, metaId).isFile();
    }

    private void pause(long taskId) {
        Runnable task = mQueued.remove(taskId);
        if (task != null) {
            mPaused.put(taskId, task);
        }
    }

    private void resume(long taskId) {
        Runnable task = mPaused.remove(taskId);
        if (task != null) {
            mQueued.put(taskId, task);
            mExecutor.execute(task);
        }
    }

    public void pauseUpload(long taskId) {
        pause(taskId);
    }

    public void pauseDownload(long taskId) {
        pause(taskId);
    }

    public void resumeUpload(long taskId) {
        resume(taskId);
    }

    public void resumeDownload(long taskId) {
        resume(taskId);
    }

    public void cancelUpload(long taskId) {
        mCancelled.add(taskId);
        mPaused.remove(taskId);
    }

    public void cancelDownload(long taskId) {
        mCancelled.add(taskId);
        mPaused.remove(taskId);
    }

    /**
     * Forgets the upload tasks of a source, cancelling those not yet run.
     */
    public void delUploadFileBySource(String source) {
        delBySource(mUploadSources, source);
    }

    public void delDownloadFileBySource(String source) {
        delBySource(mDownloadSources, source);
    }

    private void delBySource(Map<Long, String> sources, String source) {
        for (Map.Entry<Long, String> entry : sources.entrySet()) {
            if (entry.getValue().equals(String.valueOf(source))) {
                mCancelled.add(entry.getKey());
                mPaused.remove(entry.getKey());
                sources.remove(entry.getKey());
            }
        }
    }
}
