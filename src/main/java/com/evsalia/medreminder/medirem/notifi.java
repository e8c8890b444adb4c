/*
 * Shows the medication alarm screen: it loads the saved reminder times and their medicine lists
 * from the "Lists" preferences, matches the incoming alarm time against them, lists the medicines
 * due, and records a mood choice and a note for that time. onCreate runs getShared first, so times
 * and allTimes are filled before the incoming time is matched. getMeds then fills currentMeds,
 * which showMeds displays. The Done button stores the result under the matched timeKey and ends
 * the process.
 */
package com.evsalia.medreminder.medirem;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class notifi extends AppCompatActivity{
    /**
     * For each stored time, the size of its medicine list as a string, at the same index as in
     * times and allTimes.
     */
    List<String> allMeds = new ArrayList<String>();
    /**
     * Each stored time formatted as "hh:mm aa", at the same index as its raw key in times, so a
     * match at index i gives the key through times.get(i).
     */
    List<String> allTimes = new ArrayList<>();
    /**
     * Medicines for the matched time, as shown in the list.
     */
    List<String> currentMeds = new ArrayList<String>();
    List<String> meds = new ArrayList<String>();
    /**
     * Raw time keys, which are millisecond values held as strings, read from the "times" JSON
     * array.
     */
    List<String> times = new ArrayList<String>();
    /**
     * Stays 0 until a face is tapped: 1 is happy, 2 is meh and 3 is sad.
     */
    int emoticon = 0;
    String notes = "";
    String time = "";
    /**
     * Raw key of the matched time; both saved entries are suffixed with it.
     */
    String timeKey = "";

    AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noti);
        setTitle("MED ALARM");

        stopSound();
        getShared();

        try{
            Intent intent = getIntent();
            // PendingIntent matching ignores extras, so this cancels any AlarmReceiver broadcast
            // registered with request code 0; cancelAlarm has mainService set the daily alarms again.
            cancelAlarm();
            // The extra holds epoch milliseconds as a string; if it is missing or not a number,
            // parseLong throws, the catch below skips the matching, and the list stays empty.
            time = intent.getStringExtra("time");

            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            String dateString2 = sdf.format(Long.parseLong(time));
            TextView timeView = findViewById(R.id.addTime);
            timeView.setText(dateString2);

            // Matching uses only hour, minute and AM/PM, so an alarm at 08:30 AM on any day
            // matches a key stored for 08:30 AM. If several keys format alike, each match reloads
            // and redraws the list, and the last one sets timeKey.
            for(int i=0;i<allTimes.size();i++){
                if(allTimes.get(i).equals(dateString2)){
                    getMeds(times.get(i));
                    timeKey = times.get(i);
                    showMeds();
                }
            }

        }
        catch (Exception e){

        }

        final EditText editText = findViewById(R.id.noteTaken);
        Button done = findViewById(R.id.done);

        done.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    notes = editText.getText().toString();
                }catch (Exception e){}
                // commit writes synchronously, so the mood and note are stored before System.exit
                // ends the process.
                save();
                System.exit(0);
            }
        });

        final ImageView happy = findViewById(R.id.happy);
        final ImageView meh = findViewById(R.id.meh);
        final ImageView sad = findViewById(R.id.sad);

        // Tapping a face hides the other two, so after one choice the others can no longer be
        // tapped.
        happy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                meh.setVisibility(View.INVISIBLE);
                sad.setVisibility(View.INVISIBLE);
                emoticon = 1;
            }
        });

        meh.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                happy.setVisibility(View.INVISIBLE);
                sad.setVisibility(View.INVISIBLE);
                emoticon = 2;
            }
        });

        sad.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                happy.setVisibility(View.INVISIBLE);
                meh.setVisibility(View.INVISIBLE);
                emoticon = 3;
            }
        });
    }

    /**
     * The adapter is bound to an empty list first and filled afterwards; notifyDataSetChanged
     * makes the ListView redraw with the added rows.
     */
    public void showMeds(){
        List<String> listItems = new ArrayList<String>();
        final ListView notiList = findViewById(R.id.notiList);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listItems);
        notiList.setAdapter(arrayAdapter);
        for(int i=0;i<currentMeds.size();i++){
            listItems.add(currentMeds.get(i));
        }
        arrayAdapter.notifyDataSetChanged();
    }

    public void getShared(){
        SharedPreferences settings;
        settings = getApplicationContext().getSharedPreferences("Lists", Context.MODE_PRIVATE);

        // The "times" entry is a JSON string array; copying it into an ArrayList gives a resizable
        // list, since Arrays.asList is fixed-size.
        if(settings.contains("times")){
            String jsonnames = settings.getString("times", null);
            Gson gson = new Gson();
            String[] names = gson.fromJson(jsonnames, String[].class);
            times = Arrays.asList(names);
            times = new ArrayList<String>(times);
        }

        // Builds allTimes and allMeds in step with times, one entry each per key.
        for(int i=0;i<times.size();i++){
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            String dateString2 = sdf.format(Long.parseLong(times.get(i)));
            allTimes.add(dateString2);

            // Each time key maps to its own JSON array of medicine names.
            if(settings.contains(times.get(i))){
                String jsonnames = settings.getString(times.get(i), null);
                Gson gson = new Gson();
                String[] names = gson.fromJson(jsonnames, String[].class);
                meds = Arrays.asList(names);
                meds = new ArrayList<String>(meds);
            }

            allMeds.add(Integer.toString(meds.size()));
        }
    }

    /**
     * Reads the JSON array stored under the given time key into currentMeds, replacing its earlier
     * contents.
     */
    public void getMeds(String timeKey){
        SharedPreferences settings;
        settings = getApplicationContext().getSharedPreferences("Lists", Context.MODE_PRIVATE);
        String jsonnames = settings.getString(timeKey, null);
        Gson gson = new Gson();
        String[] names = gson.fromJson(jsonnames, String[].class);
        currentMeds = Arrays.asList(names);
        currentMeds = new ArrayList<String>(currentMeds);
    }

    public void cancelAlarm(){
        Intent intent = new Intent(this, AlarmReceiver.class);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        alarmManager.cancel(pendingIntent);
        Intent mServiceIntent = new Intent(this, mainService.class);
        mServiceIntent.putExtra("tag","start");
        startService(mServiceIntent);
    }

    public void stopSound(){
    }

    /**
     * The mood goes under "emo+" plus the time key and the note under "notes+" plus the time key,
     * so each reminder time keeps its own pair and a later save for the same time overwrites it.
     */
    public void save(){
        SharedPreferences settings;
        settings = getApplicationContext().getSharedPreferences("Lists", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("emo+" + timeKey, emoticon);
        editor.putString("notes+" + timeKey,notes);
        editor.commit();
    }
}
