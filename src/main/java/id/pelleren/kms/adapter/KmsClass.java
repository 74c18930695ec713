/*
 * Holds one record of text values for the list adapters, in three groups: kms_* values, some of
 * which HarianAdapter and BulananAdapter display; kurir_* values shown by DriverAdapter; and
 * product* values. Every one of the 31 fields is a String with a plain getter and setter and no
 * checks. Numbers and coordinates therefore stay as text, and any arithmetic needs parsing by the
 * caller. A record is built either empty and then filled through the setters, or through the full
 * constructor.
 */
package id.pelleren.kms.adapter;

public class KmsClass {
    /**
     * HarianAdapter reads this for its bold first column.
     */
    private String kms_invoice;
    private String kms_code;
    private String kms_wilayah;
    /**
     * Read by both HarianAdapter and BulananAdapter.
     */
    private String kms_tanggal;
    private String kms_jam;
    private String kms_pelanggan;
    private String kms_mobilephone;
    private String kms_kurir;
    private String kms_masjid;
    private String kms_original;
    /**
     * The originlat/originlng and destilat/destilng pairs are stored as given, with no numeric
     * checks.
     */
    private String kms_originlat;
    private String kms_originlng;
    private String kms_destination;
    private String kms_destilat;
    private String kms_destilng;
    /**
     * kms_ksh, kms_ongkir and kms_total are shown by both HarianAdapter and BulananAdapter.
     */
    private String kms_ksh;
    private String kms_bmm;
    private String kms_ongkir;
    private String kms_jarak;
    private String kms_total;

    /**
     * The kurir_* group fills DriverAdapter rows. kurir_alamat is the only field in the group that
     * DriverAdapter does not display.
     */
    private String kurir_code;
    private String kurir_fullname;
    private String kurir_alamat;
    private String kurir_mobilephone;
    private String kurir_noplat;
    private String kurir_kendaraan;

    /**
     * None of the three adapters reads the product* group.
     */
    private String productcode;
    private String productnama;
    private String productqty;
    private String productharga;
    private String productstok;

    /**
     * Leaves every field null. An adapter row built from such an object shows "null" in each text
     * view until setters fill the fields it reads.
     */
    public KmsClass() {
    }

    /**
     * Arguments are assigned by position, in the order of the field declarations. Because all 31
     * are String, a swapped pair still compiles, so match each value to its parameter name.
     */
    public KmsClass(String kms_invoice, String kms_code, String kms_wilayah, String kms_tanggal, String kms_jam, String kms_pelanggan, String kms_mobilephone, String kms_kurir, String kms_masjid, String kms_original, String kms_originlat, String kms_originlng, String kms_destination, String kms_destilat, String kms_destilng, String kms_ksh, String kms_bmm, String kms_ongkir, String kms_jarak, String kms_total, String kurir_code, String kurir_fullname, String kurir_alamat, String kurir_mobilephone, String kurir_noplat, String kurir_kendaraan, String productcode, String productnama, String productqty, String productharga, String productstok) {
        this.kms_invoice = kms_invoice;
        this.kms_code = kms_code;
        this.kms_wilayah = kms_wilayah;
        this.kms_tanggal = kms_tanggal;
        this.kms_jam = kms_jam;
        this.kms_pelanggan = kms_pelanggan;
        this.kms_mobilephone = kms_mobilephone;
        this.kms_kurir = kms_kurir;
        this.kms_masjid = kms_masjid;
        this.kms_original = kms_original;
        this.kms_originlat = kms_originlat;
        this.kms_originlng = kms_originlng;
        this.kms_destination = kms_destination;
        this.kms_destilat = kms_destilat;
        this.kms_destilng = kms_destilng;
        this.kms_ksh = kms_ksh;
        this.kms_bmm = kms_bmm;
        this.kms_ongkir = kms_ongkir;
        this.kms_jarak = kms_jarak;
        this.kms_total = kms_total;
        this.kurir_code = kurir_code;
        this.kurir_fullname = kurir_fullname;
        this.kurir_alamat = kurir_alamat;
        this.kurir_mobilephone = kurir_mobilephone;
        this.kurir_noplat = kurir_noplat;
        this.kurir_kendaraan = kurir_kendaraan;
        this.productcode = productcode;
        this.productnama = productnama;
        this.productqty = productqty;
        this.productharga = productharga;
        this.productstok = productstok;
    }

    /**
     * Returned as stored; a null here reaches HarianAdapter's invoice cell as "null".
     */
    public String getKms_invoice() {
        return kms_invoice;
    }

    public void setKms_invoice(String kms_invoice) {
        this.kms_invoice = kms_invoice;
    }

    public String getKms_code() {
        return kms_code;
    }

    public void setKms_code(String kms_code) {
        this.kms_code = kms_code;
    }

    public String getKms_wilayah() {
        return kms_wilayah;
    }

    public void setKms_wilayah(String kms_wilayah) {
        this.kms_wilayah = kms_wilayah;
    }

    /**
     * Read by both list adapters for their date column, so a change to its format shows in both.
     */
    public String getKms_tanggal() {
        return kms_tanggal;
    }

    public void setKms_tanggal(String kms_tanggal) {
        this.kms_tanggal = kms_tanggal;
    }

    public String getKms_jam() {
        return kms_jam;
    }

    public void setKms_jam(String kms_jam) {
        this.kms_jam = kms_jam;
    }

    public String getKms_pelanggan() {
        return kms_pelanggan;
    }

    public void setKms_pelanggan(String kms_pelanggan) {
        this.kms_pelanggan = kms_pelanggan;
    }

    public String getKms_mobilephone() {
        return kms_mobilephone;
    }

    public void setKms_mobilephone(String kms_mobilephone) {
        this.kms_mobilephone = kms_mobilephone;
    }

    public String getKms_kurir() {
        return kms_kurir;
    }

    public void setKms_kurir(String kms_kurir) {
        this.kms_kurir = kms_kurir;
    }

    public String getKms_masjid() {
        return kms_masjid;
    }

    public void setKms_masjid(String kms_masjid) {
        this.kms_masjid = kms_masjid;
    }

    public String getKms_original() {
        return kms_original;
    }

    public void setKms_original(String kms_original) {
        this.kms_original = kms_original;
    }

    public String getKms_originlat() {
        return kms_originlat;
    }

    public void setKms_originlat(String kms_originlat) {
        this.kms_originlat = kms_originlat;
    }

    public String getKms_originlng() {
        return kms_originlng;
    }

    public void setKms_originlng(String kms_originlng) {
        this.kms_originlng = kms_originlng;
    }

    public String getKms_destination() {
        return kms_destination;
    }

    public void setKms_destination(String kms_destination) {
        this.kms_destination = kms_destination;
    }

    public String getKms_destilat() {
        return kms_destilat;
    }

    public void setKms_destilat(String kms_destilat) {
        this.kms_destilat = kms_destilat;
    }

    public String getKms_destilng() {
        return kms_destilng;
    }

    public void setKms_destilng(String kms_destilng) {
        this.kms_destilng = kms_destilng;
    }

    /**
     * Shown as-is by HarianAdapter and BulananAdapter; this class applies no formatting.
     */
    public String getKms_ksh() {
        return kms_ksh;
    }

    public void setKms_ksh(String kms_ksh) {
        this.kms_ksh = kms_ksh;
    }

    public String getKms_bmm() {
        return kms_bmm;
    }

    public void setKms_bmm(String kms_bmm) {
        this.kms_bmm = kms_bmm;
    }

    /**
     * Read by both adapters for the ongkir cell. It is stored separately from kms_total, and
     * neither value is derived from the other.
     */
    public String getKms_ongkir() {
        return kms_ongkir;
    }

    public void setKms_ongkir(String kms_ongkir) {
        this.kms_ongkir = kms_ongkir;
    }

    public String getKms_jarak() {
        return kms_jarak;
    }

    public void setKms_jarak(String kms_jarak) {
        this.kms_jarak = kms_jarak;
    }

    /**
     * Returned unchanged. This class does not compute it from kms_ongkir or any other field, so
     * callers must set it themselves.
     */
    public String getKms_total() {
        return kms_total;
    }

    public void setKms_total(String kms_total) {
        this.kms_total = kms_total;
    }

    /**
     * Shown in DriverAdapter's bold code cell.
     */
    public String getKurir_code() {
        return kurir_code;
    }

    public void setKurir_code(String kurir_code) {
        this.kurir_code = kurir_code;
    }

    public String getKurir_fullname() {
        return kurir_fullname;
    }

    public void setKurir_fullname(String kurir_fullname) {
        this.kurir_fullname = kurir_fullname;
    }

    public String getKurir_alamat() {
        return kurir_alamat;
    }

    public void setKurir_alamat(String kurir_alamat) {
        this.kurir_alamat = kurir_alamat;
    }

    /**
     * Read by DriverAdapter. kms_mobilephone is a separate field and is not linked to this one.
     */
    public String getKurir_mobilephone() {
        return kurir_mobilephone;
    }

    public void setKurir_mobilephone(String kurir_mobilephone) {
        this.kurir_mobilephone = kurir_mobilephone;
    }

    public String getKurir_noplat() {
        return kurir_noplat;
    }

    public void setKurir_noplat(String kurir_noplat) {
        this.kurir_noplat = kurir_noplat;
    }

    public String getKurir_kendaraan() {
        return kurir_kendaraan;
    }

    /**
     * Replaces the value with no checks; null is accepted.
     */
    public void setKurir_kendaraan(String kurir_kendaraan) {
        this.kurir_kendaraan = kurir_kendaraan;
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public String getProductnama() {
        return productnama;
    }

    public void setProductnama(String productnama) {
        this.productnama = productnama;
    }

    public String getProductqty() {
        return productqty;
    }

    public void setProductqty(String productqty) {
        this.productqty = productqty;
    }

    public String getProductharga() {
        return productharga;
    }

    public void setProductharga(String productharga) {
        this.productharga = productharga;
    }

    /**
     * Returned as stored text, like the other product* values. No range is enforced, so negative
     * or non-numeric input passes through.
     */
    public String getProductstok() {
        return productstok;
    }

    public void setProductstok(String productstok) {
        this.productstok = productstok;
    }
}
