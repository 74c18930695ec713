/*
 * Fills an AdapterView such as a ListView with one row per KmsClass record, inflating list_orderan
 * rows and writing fourteen of the record's values into their text views. Android calls getCount,
 * getItem and getItemId to size and address the list, and getView for each visible row. All four
 * read the one list handed to the constructor, so that list must stay non-null.
 */
package id.pelleren.kms.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import id.pelleren.kms.R;
import id.pelleren.kms.tools.MyTextBold;
import id.pelleren.kms.tools.MyTextRegular;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Stored as given, not copied, so later changes to the caller's list appear once the view is
     * told to refresh; a null list makes getCount throw.
     */
    private List<KmsClass> kmsClasseItems;

    public OrderAdapter(Activity activity, List<KmsClass> kmsClasseItems) {
        this.activity = activity;
        this.kmsClasseItems = kmsClasseItems;
    }

    @Override
    public int getCount() {
        return kmsClasseItems.size();
    }

    @Override
    public Object getItem(int location) {
        return kmsClasseItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id points at a different record once the list is
        // reordered or shrunk.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched lazily on the first getView call and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A recycled row arrives with the previous record's text still in it, which is why every
        // text view below is overwritten for each position; any field left unset would show stale
        // data from another order.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_orderan, null);

        MyTextBold aInvoice =( MyTextBold) convertView.findViewById(R.id.tInvoice);
        MyTextRegular aDate =( MyTextRegular) convertView.findViewById(R.id.tDate);
        MyTextRegular aJam = (MyTextRegular) convertView.findViewById(R.id.tJam);

        MyTextRegular aKsh = (MyTextRegular) convertView.findViewById(R.id.tksh);
        MyTextBold aTotal = (MyTextBold) convertView.findViewById(R.id.ttotal);
        MyTextRegular aorigin = (MyTextRegular) convertView.findViewById(R.id.torigin);
        MyTextRegular aoriginlat = (MyTextRegular) convertView.findViewById(R.id.toriginlat);
        MyTextRegular aoriginlng = (MyTextRegular) convertView.findViewById(R.id.toriginlng);
        MyTextRegular adesti = (MyTextRegular) convertView.findViewById(R.id.tdestination);
        MyTextRegular adestilat = (MyTextRegular) convertView.findViewById(R.id.tdestinationlat);
        MyTextRegular adestilng = (MyTextRegular) convertView.findViewById(R.id.tdestinationlng);
        MyTextRegular aongkir = (MyTextRegular) convertView.findViewById(R.id.tongkir);
        MyTextRegular ajarak = (MyTextRegular) convertView.findViewById(R.id.tjarak);


        // Throws if position is outside the list, which holds only when getCount and the list
        // agree at draw time.
        KmsClass dataTransaction = kmsClasseItems.get(position);

        // The empty-string prefix turns any value into text; a null object value shows as the
        // literal word null instead of failing.
        aInvoice.setText(""+dataTransaction.getKms_invoice());
        aDate.setText(""+dataTransaction.getKms_tanggal());
        aJam.setText(""+dataTransaction.getKms_jam());


        aKsh.setText(""+dataTransaction.getKms_ksh());
        aTotal.setText(""+dataTransaction.getKms_total());
        aorigin.setText(""+dataTransaction.getKms_original());
        aoriginlat.setText(""+dataTransaction.getKms_originlat());
        aoriginlng.setText(""+dataTransaction.getKms_originlng());
        adesti.setText(""+dataTransaction.getKms_destination());
        adestilat.setText(""+dataTransaction.getKms_destilat());
        adestilng.setText(""+dataTransaction.getKms_destilng());
        aongkir.setText(""+dataTransaction.getKms_ongkir());
        ajarak.setText(""+dataTransaction.getKms_jarak());

        return convertView;
    }

}
