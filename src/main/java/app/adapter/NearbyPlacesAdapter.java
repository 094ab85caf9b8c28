/*
 * Turns a list of PlaceItem values into card rows for a RecyclerView and reports a tap on a row as
 * that place's latitude and longitude. onCreateViewHolder inflates a search_item_recycler row and
 * wraps it in PlaceViewHolder, which looks up its views once. onBindViewHolder then reads the item
 * at the bound position, fills the three text views and the category image, and sets the card's
 * click handler. The adapter keeps the caller's list object itself, so getItemCount and binding
 * follow later changes to that list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.NearbyPlaceClickListener;
import app.model.PlaceItem;

import com.liveearthmaps.streetviewmap.liveearthcamhd.earthcam.liveweathermap.voice.gpsnavigation.R;

import java.util.ArrayList;

/**
 * Rows show name, address, distance and category image. A click reports that place's coordinates.
 */
public class NearbyPlacesAdapter extends RecyclerView.Adapter<NearbyPlacesAdapter.PlaceViewHolder> {

    NearbyPlaceClickListener listener;

    /**
     * This is the caller's list, not a copy, so its later edits show up in getItemCount and in
     * later binds.
     */
    ArrayList<PlaceItem> places;
    public NearbyPlacesAdapter(Context applicationContext, ArrayList<PlaceItem> places, NearbyPlaceClickListener listener) {
        this.places = places;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int position) {
        // position must lie between 0 and places.size() minus 1, or ArrayList.get throws
        // IndexOutOfBoundsException.
        String name = places.get(position).getName();
        String address = places.get(position).getAddress();
        String distance = places.get(position).getDistance();
        // Captured at bind time, so the click reports this row's place.
        double latitude = places.get(position).getLatitude();
        double longitude = places.get(position).getLongitude();
        int categoryImage = places.get(position).getCategoryImageRes();
        holder.categoryImage.setImageResource(categoryImage);
        // Replaced on every bind because holders are recycled across rows.
        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlaceClicked(latitude, longitude);
            }
        });
        holder.nameText.setText(name);
        holder.addressText.setText(address);
        holder.distanceText.setText(distance);

    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. Passing
        // parent still gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_recycler, parent, false);
        return new PlaceViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return places.size();
    }

    /**
     * Looks its views up once, so binding does no findViewById calls.
     */
    class PlaceViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, addressText, distanceText;
        ImageView categoryImage;
        CardView itemCard;


        public PlaceViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name_search_places);
            addressText = itemView.findViewById(R.id.address_search_places);
            categoryImage = itemView.findViewById(R.id.cate_img);

            itemCard = itemView.findViewById(R.id.search_nearby_item);
            distanceText = itemView.findViewById(R.id.distance_txt);
        }
    }

}
