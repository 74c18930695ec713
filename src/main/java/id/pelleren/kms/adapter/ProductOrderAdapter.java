/*
 * Adapts a list of KmsClass records into list_productorder rows showing each product's name,
 * quantity and price. It follows the same getCount, getItem, getItemId and getView contract as the
 * other adapters, reading every row from the list passed in.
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

public class ProductOrderAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<KmsClass> kmsClassItems;

    public ProductOrderAdapter(Activity activity, List<KmsClass> kmsClassItems) {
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
        // Inflater is looked up once, on the first row drawn, then kept.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Reused rows keep their old views, and all three fields are rewritten below so no stale
        // product text remains.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_productorder, null);

        MyTextRegular nama =(MyTextRegular) convertView.findViewById(R.id.namaProduk);
        MyTextRegular qty =( MyTextRegular) convertView.findViewById(R.id.qtyProduck);
        MyTextRegular harga = (MyTextRegular) convertView.findViewById(R.id.hargaProduk);


        KmsClass dataPO = kmsClassItems.get(position);

        nama.setText(""+dataPO.getProductnama());
        // Quantity is wrapped in spaced brackets, so a quantity of 3 is shown as "( 3 )".
        qty.setText("( "+dataPO.getProductqty()+" )");
        harga.setText(""+dataPO.getProductharga());


        return convertView;
    }

}
