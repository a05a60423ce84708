package app.measure;

/**
 * Display language of the device (int property 13). The order follows the labels of
 * MunsellUtils.getHueName; id is the value the device stores.
 */
public enum Hue {
    EN(0),
    JA(1),
    FR(2),
    ES(3),
    IT(4),
    TR(5),
    DE(6),
    NL(7),
    PT(8),
    KO(9),
    RU(10),
    ZH_CN(11),
    ZH_TW(12);

    public final int id;

    Hue(int id) {
        this.id = id;
    }
}
