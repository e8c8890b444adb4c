/*
 * Shows and edits one stored alarm, chosen by the "number" index and "time" key the launching
 * intent passes, with "emo" choosing the mood image. getShared loads the times array, the
 * medication names, the alarm's note and its med list from the "Lists" preferences. number indexes
 * both times and the formatted allTimes. The user can swipe meds off, add meds from the name list,
 * or tap the time to pick a new one into timeChosen. Done stops the alarms through mainService,
 * drops the old med-list key and lets saveAlarm store everything under timeChosen. Delete, after a
 * confirmation, stops the alarms and erases this alarm's entries.
 */
package com.evsalia.medreminder.medirem;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class desc_Class extends AppCompatActivity implements MyRecyclerViewAdapter.ItemClickListener {

    /**
     * Stored times formatted as "hh:mm aa", built in the same order as times, so index number
     * matches in both.
     */
    List<String> allMeds = new ArrayList<>();
    List<String> allTimes = new ArrayList<>();

    List<String> m = new ArrayList<>();
    /**
     * Med list of this alarm. Every adapter, the swipe removal and the add dialog all work on this
     * one list object, and saveAlarm writes it out.
     */
    List<String> meds = new ArrayList<>();
    /**
     * All alarm keys (epoch milliseconds as strings) in stored order; number is an index into it.
     */
    List<String> times = new ArrayList<>();
    /**
     * Names offered by the add dialog.
     */
    List<String> medNames = new ArrayList<>();

    ImageView emoti;
    /**
     * Index of this alarm in times, from the intent; 0 when the extra is absent.
     */
    int number =0;
    /**
     * Key under which this alarm's meds and note are stored when the screen opens.
     */
    String time = "";
    /**
     * Key the alarm is saved under. It starts equal to time and changes only when a new time is
     * set.
     */
    String timeChosen ="";
    /**
     * Mood code from the intent. Values 1, 2 and 3 each pick an image; 0 or any other value keeps
     * the layout's default.
     */
    int emo = 0;
    AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.description);
        setTitle("Alarm Description");
        Intent intent = getIntent();

        number = intent.getIntExtra("number",0);
        time = intent.getStringExtra("time");
        emo = intent.getIntExtra("emo",0);
        timeChosen = time;
        TextView textView = findViewById(R.id.desc_time);

        // getShared must run before allTimes.get(number), which throws unless number is below the
        // count of stored times.
        getShared();
        textView.setText(allTimes.get(number));
        emoti = findViewById(R.id.imagee);
        if(emo==0){
        }
        if(emo==1){
            emoti.setImageResource(R.drawable.smiling);
        }
        if(emo==2){
            emoti.setImageResource(R.drawable.confused);
        }
        if(emo==3){
            emoti.setImageResource(R.drawable.sad);
        }

        final RecyclerView recyclerView = findViewById(R.id.desc_list);
        // set up the RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This adapter wraps meds directly, so adding to or removing from meds changes what the
        // list shows once it is notified.
        final MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(this, meds);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        // Drag flags are 0 and swipe flags are left and right. Rows can be swiped away either way
        // but never reordered, which is why onMove just returns false.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // getAdapterPosition can give RecyclerView.NO_POSITION (-1) while a layout is
                // pending. remove then throws, and the catch leaves meds as they were.
                int swipedPosition = viewHolder.getAdapterPosition();
                try {
                    meds.remove(swipedPosition);
                }
                catch (Exception e){

                }
                // Menu Add puts a new adapter on the list, so the one shown now is notified.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Tapping the time label opens the picker that sets timeChosen.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timesetter();
            }
        });



    }//end of onCreate

    /**
     * Opens a 12-hour picker preset to the current time, not to the alarm's time. On set, it
     * stores today's date at the chosen hour and minute, with seconds zeroed, as epoch
     * milliseconds in timeChosen, and writes the time as "hh:mm aa" over the label. Cancelling
     * leaves timeChosen and the label unchanged. Nothing is stored until Done.
     */
    public void timesetter(){
        final TextView t = findViewById(R.id.desc_time);
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(desc_Class.this, new TimePickerDialog.OnTimeSetListener() {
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
                }
        });
        mTimePicker.setCancelable(false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Fills the fields from the "Lists" preferences. times and medNames keep their earlier values
     * when their keys are absent. allTimes gets one formatted entry per time, in order; a key at
     * 20:30 becomes "08:30 PM". The med list under time is read without a contains check, so time
     * must be a stored alarm key: with no entry, Gson returns null and Arrays.asList then throws.
     */
    public void getShared(){
        TextView textView = findViewById(R.id.notesT);
        final SharedPreferences settings =
                getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);

        if (settings.contains("times")) {
            String jsonnames = settings.getString("times", null);
            Gson gson = new Gson();
            String[] Names = gson.fromJson(jsonnames, String[].class);

            // These are copied into ArrayLists because Arrays.asList lists cannot shrink or grow.
            // deleteAlarm removes from times, and swipes and picks change meds.
            times = Arrays.asList(Names);
            times = new ArrayList<String>(times);
        }
        if (settings.contains("medlist")) {
            String jsonnames = settings.getString("medlist", null);
            Gson gson = new Gson();
            String[] Names = gson.fromJson(jsonnames, String[].class);
            medNames = Arrays.asList(Names);
            medNames = new ArrayList<String>(medNames);
        }

        // The note is stored under "notes+" plus the alarm key. When none is stored, the layout's
        // own text stays.
        if (settings.contains("notes+" + time)) {
            textView.setText(settings.getString("notes+" + time, null));
        }
        for (int i = 0; i < times.size(); i++) {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            // Long.parseLong throws on a non-numeric entry, so every stored time must be epoch
            // milliseconds in decimal.
            String dateString2 = sdf.format(Long.parseLong(times.get(i)));

            allTimes.add(dateString2);
        }
        String jsonnames = settings.getString(time, null);
        Gson gson = new Gson();
        String[] Names = gson.fromJson(jsonnames, String[].class);
        meds = Arrays.asList(Names);
        meds = new ArrayList<String>(meds);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.desc_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete asks first. Only Yes stops the alarms, removes this alarm's entries and closes
        // the screen; No just lets the dialog close.
        if(item.getItemId()==R.id.desc_delete){

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            disableAlarms();
                            deleteAlarm();
                            finish();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();


        }
        // Picked names join meds and show at once, but nothing reaches storage until Done.
        if(item.getItemId()==R.id.desc_add){
            final RecyclerView recyclerView = findViewById(R.id.desc_list);
            // set up the RecyclerView
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            final MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(this, meds);
            adapter.setClickListener(this);
            recyclerView.setAdapter(adapter);

            AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
            builderSingle.setTitle("Select One Name:-");

            final ArrayAdapter<String> arrayAdapter =
                    new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
            // The dialog lists medNames in order, so which in the click handler is an index into
            // it.
            for (int i = 0; i < medNames.size(); i++)
                arrayAdapter.add(medNames.get(i));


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
                            String strName = arrayAdapter.getItem(which);
                            AlertDialog.Builder builderInner = new AlertDialog.Builder(desc_Class.this);
                            builderInner.setMessage(strName);
                            // A name already in the list is appended again, so duplicates are
                            // allowed.
                            meds.add(strName);
                            adapter.notifyDataSetChanged();
                                builderInner.setTitle("Your Selected Medication is");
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
        // Done stops the alarms, then stores this alarm under timeChosen before closing; the med
        // list, mood and note all move with it.
        if(item.getItemId()==R.id.done){
            disableAlarms();
            final SharedPreferences settings =
                    getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            // The old key is removed in its own commit before saveAlarm writes under timeChosen. When
            // the time was not changed both keys are equal, so the reverse order would delete the
            // list just saved.
            editor.remove(times.get(number));
            editor.commit();
            saveAlarm();
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * Removes the alarm at number from times. In one commit it erases that alarm's "emo+",
     * "notes+" and med-list entries and rewrites the times array. Later alarms move down one
     * index: deleting index 1 of [A, B, C] leaves [A, C], with C now at 1. The local timeChosen
     * holds the stored key, not the picked time.
     */
    public void deleteAlarm(){
        String timeChosen = times.get(number);
        times.remove(number);
        final SharedPreferences settings =
                getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        String savedTime= gson.toJson(times);

        editor.remove("emo+"+timeChosen);
        editor.remove("notes+"+timeChosen);
        editor.remove(timeChosen);
        editor.putString("times", savedTime);
        editor.commit();
    }
    /**
     * Replaces the alarm's time in place, so the other alarms keep their indexes, and stores meds
     * under the new key. Its mood and note move to the new key too.
     */
    public void saveAlarm(){

        // set returns the key it replaces, which is needed to find the old mood and note. For
        // times [A, B], number 1 and timeChosen C, the result is [A, C] and oldTime is B.
        String oldTime = times.set(number,timeChosen);
        final SharedPreferences settings =
                getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        String savedMed = gson.toJson(meds);

        // The Done handler already removed the old med-list key in its own commit, so only the new
        // key is written here.
        editor.putString(timeChosen, savedMed );
        // A remove followed by a put of the same key keeps the put, so an unchanged time keeps both.
        if (settings.contains("emo+" + oldTime)) {
            // These reads see the old value, because the editor's changes apply only on commit.
            int oldEmo = settings.getInt("emo+" + oldTime, 0);
            editor.remove("emo+" + oldTime);
            editor.putInt("emo+" + timeChosen, oldEmo);
        }
        if (settings.contains("notes+" + oldTime)) {
            String oldNotes = settings.getString("notes+" + oldTime, null);
            editor.remove("notes+" + oldTime);
            editor.putString("notes+" + timeChosen, oldNotes);
        }

        // times already holds the new key at index number, so the array written keeps every other
        // alarm at its index.
        String savedTime= gson.toJson(times);
        editor.putString("times", savedTime);
        editor.commit();
    }

    /**
     * Sends mainService a "disable" tag to cancel the scheduled alarms. startService does not
     * wait, so this returns before they are cancelled.
     */
    public void disableAlarms(){
        Intent mServiceIntent = new Intent(this, mainService.class);
        mServiceIntent.putExtra("tag","disable");
        startService(mServiceIntent);
    }
}
