/*
 * Builds list_tahunan rows from KmsClass records, one per period, each showing four totals.
 * Android sizes the list with getCount and draws rows with getView, both reading the list given to
 * the constructor.
 */
package id.pelleren.kms.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import id.pelleren.kms.R;
import id.pelleren.kms.tools.MyTextRegular;

import java.util.List;

public class TahunanAdapter extends BaseAdapter{
    private Activity activity;
    private LayoutInflater inflater;
    private List<KmsClass> kmsClassItems;

    public TahunanAdapter(Activity activity, List<KmsClass> kmsClassItems) {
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
        // Ids are positions, so they are stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused without reinflating, so every text view is set again below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_tahunan, null);

        MyTextRegular tbulan =( MyTextRegular) convertView.findViewById(R.id.tBulan);
        MyTextRegular tksh = (MyTextRegular) convertView.findViewById(R.id.tKsh);
        MyTextRegular tongkir = (MyTextRegular) convertView.findViewById(R.id.tOngkir);
        MyTextRegular tomset = (MyTextRegular) convertView.findViewById(R.id.tOmset);



        KmsClass dataTahunan = kmsClassItems.get(position);

        // The period column reads getKms_tanggal and the omset column reads getKms_total, so
        // yearly rows reuse the same fields as order rows; a null value shows as null.
        tbulan.setText(""+dataTahunan.getKms_tanggal());
        tksh.setText(""+dataTahunan.getKms_ksh());
        tongkir.setText(""+dataTahunan.getKms_ongkir());
        tomset.setText(""+dataTahunan.getKms_total());

        return convertView;
    }
}
