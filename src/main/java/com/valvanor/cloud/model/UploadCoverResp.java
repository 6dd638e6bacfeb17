/*
 * Extends BaseResult with the preview URL of an uploaded file.
 */
package com.valvanor.cloud.model;

public class UploadCoverResp extends BaseResult {
    public String filePreviewUrl;
}
