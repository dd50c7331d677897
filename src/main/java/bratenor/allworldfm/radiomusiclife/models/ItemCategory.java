package bratenor.allworldfm.radiomusiclife.models;

/**
 * One category of the directory server's index; Gson fills the fields by name.
 */
public class ItemCategory {

    public String cid;
    public String category_name;
    public String category_image;

    public String getCid() {
        return cid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_image() {
        return category_image;
    }
}
