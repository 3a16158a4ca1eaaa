/*
 * Pairs server parameter names with their URLs through two parallel arrays, where the key at each
 * index belongs to the URL at the same index.
 */
package app.config;

/**
 * Contains the values for the dynamic server side parameters
 */
public class ServerUrls {
    /**
     * Thirteen keys; their position is the only link to paramUrls, so reordering here requires
     * reordering there.
     */
    public static final String[] paramKeys = { "APP.SERVER.LIST.URL",
            "PARAM.VALUE.FCDBURL", "PARAM.VALUE.RMSSERVERURL",
            "PARAM.VALUE.FAQ", "PARAM.VALUE.TERMS",
            "PARAM.VALUE.OFFER.PRELOGIN", "PARAM.VALUE.OFFER.POSTLOGIN",
            "PARAM.VALUE.FAQ.LINK", "PARAM.VALUE.TERMS.LINK",
            "PARAM.VALUE.PRELOGINOFFERS.LINK",
            "PARAM.VALUE.POSTLOGINOFFERS.LINK", "PARAM.TNC.URL",
            "PARAM.VALUE.SOCIAL.URL" };
    /**
     * Also thirteen entries. Some URLs repeat (indices 0 and 1, 5 and 9, 6 and 10, 7 and 8)
     * because different keys share one address. Dropping a repeat would shift every later URL onto
     * the wrong key.
     */
    public static final String[] paramUrls = {
            "https://service.example/T001/internet",
            "https://service.example/T001/internet",
            "https://service.example/RMS/rmsservlet",
            "https://service.example/T001/static/faq_phone.html",
            "https://service.example/T001/terms/B001_EN1_01_tnc.html",
            "https://service.example/T001/static/advertisementsdisplay.jsp",
            "https://service.example/T001/static/advertisements.jsp",
            "https://service.example/T001/channel.jsp",
            "https://service.example/T001/channel.jsp",
            "https://service.example/T001/static/advertisementsdisplay.jsp",
            "https://service.example/T001/static/advertisements.jsp",
            "https://service.example",
            "https://service.example/SocialServer/social" };
}
