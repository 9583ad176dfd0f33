/*
 * Reads this process's status file line by line and returns the TracerPid value as trimmed text.
 */
package com.jalratix.bioonnews.custom;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 反调试：读取本进程 /proc/self/status 中的 TracerPid，非 0 表示正被跟踪。
 */
public class TracerChecker {

    public static String getTracerPid() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    return line.substring("TracerPid:".length()).trim();
                }
            }
        } catch (IOException e) {
            // 没有该文件时视为未被跟踪
        }
        // Reached when no TracerPid line exists or reading fails, so callers get "0" in either
        // case.
        return "0";
    }
}
