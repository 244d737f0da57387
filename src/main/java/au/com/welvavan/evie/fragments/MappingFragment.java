/*
 * Shows a module's map page. setIds stores the template and module ids in the arguments, and
 * onCreateView reads them back. It uses them to take the title, subtitle, colours and image name
 * from the app configuration. The image is loaded by Picasso into a zoomable view, or a
 * placeholder is shown when the module has no image.
 */
package au.com.welvavan.evie.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Views.TouchImageView;

import com.squareup.picasso.Picasso;

/**
 * A module's map: its title and subtitle over its map image (image 1), which can be zoomed and
 * panned.
 */
public class MappingFragment extends Fragment {

    /** The module whose map is shown; kept in the arguments so it outlives a re-creation. */
    public void setIds(int templateId, int moduleId) {
        Bundle args = new Bundle();
        args.putInt("templateId", templateId);
        args.putInt("moduleId", moduleId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mapping_fragment, container, false);
        // With no arguments set, both ids read as 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int templateId = args.getInt("templateId");
        int moduleId = args.getInt("moduleId");
        AppConfig config = AppConfig.getInstance(getActivity());

        view.findViewById(R.id.map_title_bar).setBackgroundColor(config.getColor(8));
        TextView title = (TextView) view.findViewById(R.id.map_title);
        title.setText(config.getText(templateId, moduleId, 1));
        title.setTextColor(config.getColor(10));
        TextView subtitle = (TextView) view.findViewById(R.id.map_subtitle);
        subtitle.setText(config.getText(templateId, moduleId, 2));
        subtitle.setTextColor(config.getColor(10));
        // An empty subtitle is hidden so it leaves no blank line under the title.
        subtitle.setVisibility(TextUtils.isEmpty(subtitle.getText()) ? View.GONE : View.VISIBLE);

        String image = config.getImage(templateId, moduleId, 1);
        if (!TextUtils.isEmpty(image)) {
            // The stored value is only a name appended to the image base address, so a name like
            // "map.png" is fetched as that base followed by "map.png".
            Picasso.with(getActivity()).load(AppConstants.IMAGE_BASE_URL + image).into((TouchImageView) view.findViewById(R.id.map_image));
        } else {
            // Without an image name nothing is requested and only the placeholder view becomes
            // visible.
            view.findViewById(R.id.map_none).setVisibility(View.VISIBLE);
        }
        return view;
    }
}
