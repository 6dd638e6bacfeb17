package com.valvanor.cloud.model;

import java.io.Serializable;

/**
 * Title: LiveCameraInfo<br/>
 * Description: 实时监控摄像头信息实体类<br />
 */
public class LiveCameraInfo extends BaseModel implements Serializable {
    /**
     * Keep this value fixed; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 7047967341030157945L;

    public String serverAddress;    //服务软件地址
    /**
     * The port is a String; parse it before using it as a number.
     */
    public String serverPort;       //服务软件端口
    public String serverUserName;           //系统用户名
    public String serverPassword;           //系统密码
    public String serverModelType;          //服务软件类型
    public String serverSupplierType;       //设备供应商类型
    public String cameraCode;               //摄像机编号
    public String cameraName;               //摄像机名称
    /**
     * streamType, connType, windowIndex and ptz read 0 when not set.
     */
    public int streamType;                  //流名称
    public int connType;                    //连接模式
    public int windowIndex;      //窗口编号
    public int ptz;                         //云台控制
    public String cameraSysCode;    // 海康摄像头的id
}
