/*
 * Pairs a service type id with its name. NPDatabaseHelper saves both as text columns, and
 * NPUtilityDetails fills one per biller from SERID and SERNAME.
 */
package com.nornenix.BeansLib;

public class ServiceListGeSe {
    private String serviceTypeId;
    private String servicetypeName;

    public String getServiceTypeId() { return serviceTypeId; }
    public void setServiceTypeId(String serviceTypeId) { this.serviceTypeId = serviceTypeId; }
    public String getServicetypeName() { return servicetypeName; }
    public void setServicetypeName(String servicetypeName) { this.servicetypeName = servicetypeName; }
}
