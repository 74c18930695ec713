/*
 * Binds KmsClass records to list_kurir rows showing each courier's code, full name, plate, vehicle
 * and phone. Like the other adapters, it inflates lazily, reuses recycled rows and reports the
 * list position as the item id.
 */
package id.pelleren.kms.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import id.pelleren.kms.R;
import id.pelleren.kms.tools.MyTextBold;
import id.pelleren.kms.tools.MyTextRegular;

import java.util.List;

public class DriverAdapter extends BaseAdapter{
    private Activity activity;
    private LayoutInflater inflater;
    private List<KmsClass> kmsClassItems;

    /**
     * Stores the given list by reference. getCount and getView read it on every call, so it must
     * not be null.
     */
    public DriverAdapter(Activity activity, List<KmsClass> kmsClassItems) {
        this.activity = activity;
        this.kmsClassItems = kmsClassItems;
    }

    @Override
    public int getCount() {
        return kmsClassItems.size();
    }

    @Override
    public Object getItem(int location) {
        return kmsClassItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered and do not identify a
        // courier.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses convertView when one is given. The new row is inflated without a parent, so the
        // root layout params of list_kurir are not applied.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_kurir, null);

        MyTextBold driverKode = (MyTextBold) convertView.findViewById(R.id.kurirCode);
        MyTextRegular driveFullname = (MyTextRegular) convertView.findViewById(R.id.kurirFullname);
        MyTextRegular driverPlat = (MyTextRegular) convertView.findViewById(R.id.kurirPlat);
        MyTextRegular driverKendaraan = (MyTextRegular) convertView.findViewById(R.id.kurirKendaraan);
        MyTextRegular driverPhone = (MyTextRegular) convertView.findViewById(R.id.kurirPhone);

        KmsClass dataDriver = kmsClassItems.get(position);

        // Each field is prefixed with "", so a null value is shown as the text "null".
        driverKode.setText("" + dataDriver.getKurir_code());
        driveFullname.setText("" + dataDriver.getKurir_fullname());
        driverPlat.setText("" + dataDriver.getKurir_noplat());
        driverKendaraan.setText("" + dataDriver.getKurir_kendaraan());
        driverPhone.setText("" + dataDriver.getKurir_mobilephone());

        return convertView;
    }
}
