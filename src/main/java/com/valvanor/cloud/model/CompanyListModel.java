/*
 * BaseBean response whose rows list holds SmartiInfo.CompanyBean entries.
 */
package com.valvanor.cloud.model;

import java.util.List;

public class CompanyListModel extends BaseBean {

    public List<SmartiInfo.CompanyBean> rows;

}
