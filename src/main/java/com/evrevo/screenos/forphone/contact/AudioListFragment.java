package com.evrevo.screenos.forphone.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrevo.screenos.forphone.MainActivity;
import com.evrevo.screenos.forphone.R;
import com.evrevo.screenos.forphone.recorder.CallRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the call recordings in CallRecorder's folder; a tap opens one in an audio player.
 */
public class AudioListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The sorted folder entries; a tap reads files[position], so this array must stay in the
     * adapter's order.
     */
    File[] files;
    LinearLayout lnBack;
    TextView tvTitle;
    ListView lvAudio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        tvTitle.setText("Recordings");
        // The folder does not exist before the first recording; listFiles then gives null.
        files = CallRecorder.getFolder().listFiles();
        if (files == null) {
            files = new File[0];
        }
        // File.compareTo compares path names, so for example a.mp3 sorts before b.mp3.
        Arrays.sort(files);
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        lvAudio.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        lvAudio.setOnItemClickListener(this);
    }

    private void bindViews(View view) {
        lnBack = (LinearLayout) view.findViewById(R.id.ln_back);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        lvAudio = (ListView) view.findViewById(R.id.lv_list);
        lnBack.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The system picks a player for the file uri and audio type; startActivity throws
        // ActivityNotFoundException if no app handles it.
        intent.setDataAndType(Uri.fromFile(files[position]), "audio/*");
        startActivity(intent);
    }

    /**
     * The back row is the only view given this listener, so every click goes back to settings.
     */
    @Override
    public void onClick(View v) {
        ((MainActivity) getActivity()).replaceFragment(new SettingFragment(), R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
    }
}
