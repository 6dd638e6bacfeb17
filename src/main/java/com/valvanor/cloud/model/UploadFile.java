/*
 * Holds an upload response: one data object giving the stored file's url, short url and name.
 */
package com.valvanor.cloud.model;

/**
 * 文件上传信息
 */
public class UploadFile {

    public FileInfo data;

    public static class FileInfo {
        public String url;
        public String shortUrl;
        public String name;
    }
}
