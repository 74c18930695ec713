/*
 * Binds KmsClass records to list_harian rows, one per entry, showing the invoice, date, time, ksh,
 * ongkir and total. It is built like the other adapters: a lazy inflater, reuse of convertView,
 * and the position as the id.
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

public class HarianAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<KmsClass> kmsClassItems;

    /**
     * The list is kept by reference. The adapter never changes it; it only reads its size and
     * items.
     */
    public HarianAdapter(Activity activity, List<KmsClass> kmsClassItems) {
        this.activity = activity;
        this.kmsClassItems = kmsClassItems;
    }

    @Override
    public int getCount() {
        // The row count equals the list size, so an empty list gives no rows.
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
        // The inflater is obtained from the activity on the first getView and cached in the field.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows skip inflation. All six text views are looked up again and overwritten for
        // the new position.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_harian, null);

        MyTextBold tinvoice = (MyTextBold) convertView.findViewById(R.id.tInvoice);
        MyTextRegular ttanggal = (MyTextRegular) convertView.findViewById(R.id.tTanggal);
        MyTextRegular tjam = (MyTextRegular) convertView.findViewById(R.id.tJam);
        MyTextRegular tksh = (MyTextRegular) convertView.findViewById(R.id.tKsh);
        MyTextRegular tongkir = (MyTextRegular) convertView.findViewById(R.id.tOngkir);
        MyTextRegular tomset = (MyTextRegular) convertView.findViewById(R.id.tOmset);


        // The ListView passes a position within 0..getCount()-1.
        KmsClass dataHarian = kmsClassItems.get(position);

        tinvoice.setText("" + dataHarian.getKms_invoice());
        ttanggal.setText("" + dataHarian.getKms_tanggal());
        tjam.setText("" + dataHarian.getKms_jam());
        tksh.setText("" + dataHarian.getKms_ksh());
        tongkir.setText("" + dataHarian.getKms_ongkir());
        tomset.setText("" + dataHarian.getKms_total());

        return convertView;
    }
}
