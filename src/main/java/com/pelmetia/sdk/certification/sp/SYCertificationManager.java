package com.pelmetia.sdk.certification.sp;

import com.pelmetia.sdk.core.utils.sp.SPManage;

public class SYCertificationManager {
    static private SYCertificationManager syCertificationManager;


    /**
     * <p> 对象锁 </p>
     *
     * @return CertificationManager
     */
    public static SYCertificationManager getInstance() {

        synchronized (SYCertificationManager.class) {
            if (syCertificationManager == null)
                syCertificationManager = new SYCertificationManager();
        }
        return syCertificationManager;
    }

    private final String Certification_Name_Key = "Certification_Name_Key";
    private final String Certification_Code_Key = "Certification_Code_Key";

    public SYCertificationInfo getCertificationInfo() {
        SYCertificationInfo info = new SYCertificationInfo();

        info.setCertification_name(SPManage.getInstance().getSpUtils().getString(Certification_Name_Key));
        info.setCertification_code(SPManage.getInstance().getSpUtils().getString(Certification_Code_Key));

        return info;
    }

    public void setCertificationInfo(SYCertificationInfo certificationInfo) {
        SPManage.getInstance().getSpUtils().put(Certification_Name_Key, certificationInfo.getCertification_name());
        SPManage.getInstance().getSpUtils().put(Certification_Code_Key, certificationInfo.getCertification_code());
    }
}
