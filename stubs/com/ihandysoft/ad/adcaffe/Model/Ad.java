// Stand-in for the maker's AdCaffe ad network SDK (not available): one ad of an AdCaffe response.
package com.ihandysoft.ad.adcaffe.Model;

import java.util.ArrayList;
import java.util.List;

public class Ad {

    /** The creative of the ad. */
    public static class Creative {
        public String ctaurl;
    }

    public String adid;
    public int isadm;
    public List<String> clicktracers = new ArrayList<>();
    public List<String> imptracers = new ArrayList<>();
    public Creative ad = new Creative();
}
