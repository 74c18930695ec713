/*
 * Binds a list of KmsClass records to rows of the list_bulanan layout, showing the date, ksh,
 * ongkir and total of each. The count and items come straight from the list, and the item id is
 * just the row position.
 */
package id.pelleren.kms.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import id.pelleren.kms.R;
import id.pelleren.kms.tools.MyTextRegular;

import java.util.List;

public class BulananAdapter extends BaseAdapter{
    private Activity activity;
    private LayoutInflater inflater;
    private List<KmsClass> kmsClassItems;

    /**
     * Keeps the caller's list reference rather than a copy, so each call reads whatever the list
     * holds at that moment.
     */
    public BulananAdapter(Activity activity, List<KmsClass> kmsClassItems) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the activity once, on first use, and reused for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is. Only a null convertView is inflated, and the text fields
        // are overwritten below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_bulanan, null);

        MyTextRegular ttanggal = (MyTextRegular) convertView.findViewById(R.id.tTanggal);
        MyTextRegular tksh = (MyTextRegular) convertView.findViewById(R.id.tKsh);
        MyTextRegular tongkir = (MyTextRegular) convertView.findViewById(R.id.tOngkir);
        MyTextRegular tomset = (MyTextRegular) convertView.findViewById(R.id.tOmset);

        KmsClass dataBulanan = kmsClassItems.get(position);

        // "" + value shows a null field as the text "null".
        ttanggal.setText("" + dataBulanan.getKms_tanggal());
        tksh.setText("" + dataBulanan.getKms_ksh());
        tongkir.setText("" + dataBulanan.getKms_ongkir());
        tomset.setText("" + dataBulanan.getKms_total());

        return convertView;
    }
}
