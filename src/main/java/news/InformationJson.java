package news;

import com.epson.munsellapplicationkit.popup.information;
import com.google.gson.Gson;

/**
 * Encodes service notices as the JSON text that the news screen reads back with Gson
 * (extra "INFORMATION").
 */
public final class InformationJson {

    public String encode(information[] informations) {
        return new Gson().toJson(informations);
    }
}
