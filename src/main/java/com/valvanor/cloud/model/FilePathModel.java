/*
 * BaseBean response carrying the upload, view and gateway base URLs as strings.
 */
package com.valvanor.cloud.model;

public class FilePathModel extends BaseBean {

    public String fileServerUploadUrl;
    public String fileServerViewUrl;
    public String gatewayServiceUrl;

}
