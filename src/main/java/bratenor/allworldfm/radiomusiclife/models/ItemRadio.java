/*
 * Holds one station's fields. One constructor sets only the id; the other sets every field except
 * duration. Because no constructor sets duration, it keeps whatever Gson or a direct field write
 * gives it.
 */
package bratenor.allworldfm.radiomusiclife.models;

/**
 * One station as the directory server sends it; Gson fills the fields by name.
 */
public class ItemRadio {

    public String radio_id;
    public String radio_name;
    public String radio_image;
    public String radio_url;
    public String category_name;
    /**
     * Null unless it was filled by Gson or assigned directly.
     */
    public String duration;

    /**
     * The other fields stay null until set.
     */
    public ItemRadio(String radio_id) {
        this.radio_id = radio_id;
    }

    public ItemRadio(String radio_id, String radio_name, String radio_image, String radio_url, String category_name) {
        this.radio_id = radio_id;
        this.radio_name = radio_name;
        this.radio_image = radio_image;
        this.radio_url = radio_url;
        this.category_name = category_name;
    }

    public String getRadio_id() {
        return radio_id;
    }

    public String getRadio_name() {
        return radio_name;
    }

    public String getRadio_image() {
        return radio_image;
    }

    public String getRadio_url() {
        return radio_url;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getDuration() {
        return duration;
    }
}
