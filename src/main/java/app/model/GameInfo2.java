/*
 * Holds one game's name, URL, icon, ori value, id and two image strings, all filled once by the
 * constructor.
 */
package app.model;

public class GameInfo2 {
    public String gameName;
    public String gameUrl;
    public String icon;
    public int ori;
    public String gameId;
    public String adImg;
    public String promoImg;

    /**
     * Arguments are stored in the order given, and promo_img goes into promoImg.
     */
    public GameInfo2(String gameName,  String gameUrl, String icon, int ori,String gameId,String adImg,String promo_img) {
        this.gameName = gameName;
        this.gameUrl = gameUrl;
        this.icon = icon;
        this.ori = ori ;
        this.gameId = gameId;
        this.adImg = adImg;
        this.promoImg = promo_img;
    }

    public String getAdImg() {
        return adImg;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPromoImg() {
        return promoImg;
    }

    /**
     * The output labels differ from the field names: ori prints as or, adImg as ad_img and
     * promoImg as promo_img.
     */
    @Override
    public String toString() {
        return "GameInfo{" +
                "gameName='" + gameName + '\'' +
                ", gameUrl='" + gameUrl + '\'' +
                ", icon='" + icon + '\'' +
                ", or=" + ori +
                ", gameId='" + gameId + '\'' +
                ", ad_img='" + adImg + '\'' +
                ", promo_img='" + promoImg + '\'' +
                '}';
    }
}
