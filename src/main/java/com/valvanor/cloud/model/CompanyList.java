/*
 * Response with a result flag and a list of MyCompany entries, each pairing a company id and name
 * with an access_token and a memberId.
 */
package com.valvanor.cloud.model;

import java.io.Serializable;
import java.util.List;

public class CompanyList extends BaseModel {

    public Boolean result;
    public List<MyCompany> company;
    public static class MyCompany extends BaseModel implements Serializable{
        public String companyId;
        public String companyName;
        public String access_token;
        public String memberId;
    }

}
