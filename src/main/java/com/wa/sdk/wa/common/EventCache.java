package com.wa.sdk.wa.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 事件缓存：每个事件一个文件，按加入顺序发送；poll 跳过本轮已试过的事件，resend 开始新一轮
 */
public class EventCache {
    private final File dir;
    private final Set<String> tried = new HashSet<>();
    private int limit = Integer.MAX_VALUE;
    private long lastId;
    private File polled;

    private EventCache(File dir) {
        this.dir = dir;
        File[] files = files();
        lastId = files.length == 0 ? 0 : Long.parseLong(files[files.length - 1].getName());
    }

    public static EventCache create(File dir) {
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) return null;
        return new EventCache(dir);
    }

    public synchronized void setLimit(int max) {
        limit = max;
        trim();
    }

    public synchronized void add(Serializable item) {
        lastId = Math.max(System.currentTimeMillis(), lastId + 1);
        File file = new File(dir, String.format("%019d", lastId));
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(item);
        } catch (Exception e) {
            file.delete();
            return;
        }
        trim();
    }

    public synchronized Object poll() {
        polled = null;
        for (File file : files()) {
            if (!tried.add(file.getName())) continue;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                Object item = in.readObject();
                polled = file;
                return item;
            } catch (Exception e) {
                file.delete();
            }
        }
        return null;
    }

    public synchronized void onSent(boolean success) {
        if (success && polled != null) polled.delete();
        polled = null;
    }

    public synchronized void resend() {
        tried.clear();
    }

    private void trim() {
        File[] files = files();
        for (int i = 0; i < files.length - limit; i++) files[i].delete();
    }

    private File[] files() {
        File[] files = dir.listFiles((d, name) -> name.matches("\\d{19}"));
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }
}
