/*
 * Wraps a rows list of ParkList.ParkEntity entries on top of BaseBean.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class OftenParkModel extends BaseBean {

    public List<ParkList.ParkEntity> rows;
}
