/*
 * Builds a new alarm. On creation it loads the stored medication names and alarm times from the
 * "Lists" preferences as JSON string arrays, then opens a time picker at once, and cancelling that
 * picker ends the activity. The Add button offers the names in a single-choice dialog and appends
 * each pick to medsChosen, which the on-screen list shows through its adapter. The menu's add item
 * calls save, which appends the picked time's epoch milliseconds to the times list and stores the
 * chosen meds, a zero mood and an empty note under that same string, then closes the screen.
 */
package com.evsalia.medreminder.medirem;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class addMED extends AppCompatActivity {

    EditText text;
    ListView list;
    /**
     * All medication names from the "medlist" preference, in stored order. It stays empty when
     * that key is absent, so the dialog then lists nothing.
     */
    List<String> meds = new ArrayList<>();
    /**
     * Medications picked for the new alarm, in pick order. Each pick is appended without a check,
     * so duplicates are kept. The list view's adapter wraps this list, so it must be changed in
     * place and followed by notifyDataSetChanged.
     */
    List<String> medsChosen = new ArrayList<>();

    /**
     * Every stored alarm key, loaded so that save can append the new one and rewrite the whole
     * array.
     */
    List<String> times = new ArrayList<>();
    /**
     * Key of the new alarm: the chosen time as epoch milliseconds in decimal, set by the time
     * picker.
     */
    String timeChosen ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_med);
        setTitle("Add Alarm");
        final SharedPreferences settings =
                getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);
        if (settings.contains("medlist")) {
            String jsonnames = settings.getString("medlist", null);
            Gson gson = new Gson();
            String[] Names = gson.fromJson(jsonnames, String[].class);

            meds = Arrays.asList(Names);
            meds = new ArrayList<String>(meds);
        }
        if (settings.contains("times")) {
            String jsonnames = settings.getString("times", null);
            Gson gson = new Gson();
            String[] Names = gson.fromJson(jsonnames, String[].class);

            // Copied into an ArrayList because save appends to times, and a list from
            // Arrays.asList cannot grow.
            times = Arrays.asList(Names);
            times = new ArrayList<String>(times);
        }
        Button addMedication = findViewById(R.id.buttonADD);
        list = findViewById(R.id.newMed);
        final ArrayAdapter<String> chosenAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, medsChosen);
        list.setAdapter(chosenAdapter);


        addMedication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(addMED.this);
                builderSingle.setTitle("Select One Name:-");

                final ArrayAdapter<String> arrayAdapter =
                        new ArrayAdapter<String>(addMED.this, android.R.layout.select_dialog_singlechoice);
                // The dialog adapter is rebuilt from meds on every click, so its rows match meds
                // as they are when it opens.
                for (int i = 0; i < meds.size(); i++)
                    arrayAdapter.add(meds.get(i));


                builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builderSingle.setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row index, so tapping the second row adds
                                // meds.get(1).
                                String strName = arrayAdapter.getItem(which);
                                AlertDialog.Builder builderInner = new AlertDialog.Builder(addMED.this);
                                builderInner.setMessage(strName);
                                // The pick is recorded before the confirmation shows, and its Ok
                                // only dismisses it, so confirming neither adds nor undoes
                                // anything.
                                medsChosen.add(strName);
                                chosenAdapter.notifyDataSetChanged();

                                builderInner.setTitle("Your Selected Medication is : ");
                                builderInner.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                builderInner.show();
                            }
                        });
                builderSingle.show();
            }
        });
        // The time picker opens as soon as the screen is built, before any medication is chosen.
        start();
    }//END OF ONCREATE

    public void openDialog(){


    }

    /**
     * Shows a 12-hour time picker preset to the current hour and minute. On set, it keeps today's
     * date at the chosen hour and minute with seconds and milliseconds zeroed, stores that as
     * epoch milliseconds in timeChosen, and shows it as "hh:mm aa". For 20:30 the label reads
     * "08:30 PM". setCancelable(false) stops back and outside touches from cancelling it, so a
     * cancel comes only from the picker itself, and that finishes the activity.
     */
    public void start(){


        final TextView t = findViewById(R.id.timeChosen);
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(addMED.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                cal.set(Calendar.MINUTE, selectedMinute);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                Long chosenMillis = cal.getTimeInMillis();

                timeChosen = Long.toString(chosenMillis);
                String dateString2 = sdf.format(chosenMillis);

                t.setText(dateString2);
            }
        },hour,minute,false);
        mTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        mTimePicker.setCancelable(false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Appends timeChosen to times and writes everything in one commit: the full times array, plus
     * three entries keyed by that time (the chosen meds as a JSON array, a mood of 0 under "emo+"
     * and an empty note under "notes+"). commit writes synchronously, so the data is stored before
     * the caller finishes the activity. A time equal to an existing key (same day, hour and
     * minute) overwrites that key's meds, and times gets a second copy.
     */
    public void save(){
        times.add(timeChosen);
        final SharedPreferences settings =
                getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();


        Gson gson = new Gson();
        String savedTime= gson.toJson(times);


        String savedMed = gson.toJson(medsChosen);

        editor.putInt("emo+"+timeChosen,0);
        editor.putString("notes+"+timeChosen,"");
        editor.putString(timeChosen, savedMed );
        editor.putString("times", savedTime);
        editor.commit();
    }

    /**
     * Inflates add_menu; returning true makes it show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    /**
     * For the add item it saves, then finishes. The superclass result is still returned for every
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.addMedMenu){
            save();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }




}
