package com.evsalia.medreminder.medirem;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity
{
    ListView listView;
    List<String> allMeds = new ArrayList<>();
    /**
     * allTimes, allMeds and emo are the adapter's lists. Their index i lines up with times.get(i)
     * because getShared fills them in one loop.
     */
    List<String> allTimes = new ArrayList<>();
    List<String> medNames = new ArrayList<>();
    List<String> meds = new ArrayList<>();
    List<String> times= new ArrayList<>();
    List<Integer> emo = new ArrayList<>();
    private boolean isChecked = false;
    AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //Main Activity, starts on open of the app
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);//set is Activity is used to sepicfy which xml layout to use
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        ListView medListView = findViewById(R.id.medList);

        //on a listview we need to provide a aclick listener so that the select itme in the listview can be used tor what you want
        medListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes times and emo directly, which relies on the alignment kept by
            // getShared.
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //here we  open the desc_class Activity and also provide the activity information on wwhich listitem was clikced so that the activity knows which values to display
                Intent intent = new Intent(MainActivity.this, desc_Class.class);
                intent.putExtra("number", position);
                intent.putExtra("time", times.get(position));
                intent.putExtra("emo", emo.get(position));
                startActivity(intent);
            }
        });

        Switch switcher = findViewById(R.id.switch1);

        // This if handle the on switch toggle ON or OFF
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                // This parameter shadows the isChecked field.
                if (isChecked) //if it is on all alarms that are set up should be turned on
                {
                    //this indicated that alarms set to ON and is saved to memory
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // Readers compare this value ignoring case, so "ON" and "on" are treated
                    // alike.
                    editor.putString("switch", "ON");//"Switch ON"
                    editor.commit();
                    createAlarms();//create all the alarms with the info needed
                    Snackbar.make(findViewById(android.R.id.content), "All Alarms Are ENABLED", Snackbar.LENGTH_LONG).show();//display a message to the user explaing what state the alarm is in

                }
                else//if it is off that we should disable all the alarms
                {
                    disableAlarms();
                    Snackbar.make(findViewById(android.R.id.content), "All Alarms Are DISABLED", Snackbar.LENGTH_LONG).show();
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);//save to memory
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("switch", "OFF");
                    editor.commit();
                }
            }
        });
        // getShared must run before setTotals, which reads medNames.
        getShared();//get all the relevant info if stored in memory
        setTotals();//updates the textviews in the activity to display the correct amount of new values

        if (getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE).contains("medlist"))//if medications are stored in memory contines
        {
            layoutVisi();
            listView = findViewById(R.id.medList);
            listView.setVisibility(View.VISIBLE);//change visibility back to visible because we need it visible

        }
        else//also should stay not visible is no medications exist
        {
            listView = findViewById(R.id.medList);
            listView.setVisibility(View.GONE);
        }
        ImageButton add = findViewById(R.id.addMed);//on click listener for the two different of add layouts. one being more complex to add multiple values then the other
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, addMED.class);
                startActivity(intent);
            }
        });
        ImageView addAllImage = findViewById(R.id.imageView);//opens the addALL activity
        addAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, addALL.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);//this creates a menu on the top tight side of an activity
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)//a swithc case is used to allow for easing additon of more items to the menu
        {
            case R.id.action_settings:
            {
                //when menu item is selected a dialog will appear. This dialog is again customizes and must be provided with a xml layout to use
               final Dialog dialog = new Dialog(this);
                //setting custom layout to dialog
                dialog.setContentView(R.layout.menu_add_layout);
                dialog.setTitle("Options");
                ImageView imageAdd = dialog.findViewById(R.id.imageView3);
                imageAdd.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        Intent intent = new Intent(MainActivity.this,addALL.class);
                        startActivity(intent);

                    }
                });
                ImageView imageSettings = dialog.findViewById(R.id.imageView4);
                imageSettings.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://payments.example/donate"));
                        startActivity(browserIntent);//browser is opened at the donation page
                    }
                });

                dialog.show();

            }
        }
        return false;
    }
    public void layoutVisi()//empty hook called when medications exist
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();//values are reloaded here because the user can return to this activity from other activities
        // When "medlist" is missing, addALL is opened again on every resume until medications are
        // saved.
        if (getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE).contains("medlist"))//Shared prefre contains values than that means medicines exists if not we need to open another layout that helps users set up the medications
        {
            layoutVisi();
            listView = findViewById(R.id.medList);
            listView.setVisibility(View.VISIBLE);

        }
        else//no medicines have been added by the user
        {
            listView = findViewById(R.id.medList);
            listView.setVisibility(View.GONE);
            Intent intent = new Intent(MainActivity.this, addALL.class);//intent is sent to addAll activity
            startActivity(intent);//user is redicetd
        }
        // Any exception, such as a non-numeric stored time, ends the refresh silently and leaves
        // the lists partly filled.
        try
        {
            // getShared appends to allTimes and allMeds, so they are cleared first. This also
            // drops the copies filled during onCreate. medNames is only reassigned when "medlist"
            // exists, so clearing it makes the total show 0 otherwise.
            allTimes.clear();//start by clearing all array and variables with fresh values
            allMeds.clear();
            meds.clear();
            times.clear();
            medNames.clear();
            getShared();
            setTotals();
            SharedPreferences settings = getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);
            Switch switcher = findViewById(R.id.switch1);
            if (settings.contains("switch"))
            {
                // Disabling before enabling keeps a resume from doubling the alarms.
                if ((settings.getString("switch", null)).equalsIgnoreCase("on"))//if turned on, disable first to avoid duplicates and then enable all the alarms again
                {
                    disableAlarms();
                    createAlarms();
                }
                else//if switch is off than all theses alarms must be disabled
                {
                    switcher.setChecked(false);//here toggle set to false that simulates a switch in the off position
                    disableAlarms();
                }
            }
        }
        catch (Exception e)
        {

        }
    }


    public void getShared() //here we get all the values from memory
    {
        listView = findViewById(R.id.medList);
        // The adapter keeps references to these lists, so the entries added below appear without a
        // new adapter.
        CustomAdapter customAdapter = new CustomAdapter(MainActivity.this, allTimes, allMeds, emo);
        customAdapter.notifyDataSetChanged();//we create the custom adapter that populates the listview
        emo.clear();//clear values
        meds.clear();
        times.clear();
        Switch switcher = findViewById(R.id.switch1);//here we call it alarm switch
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);//saved values what was the state of alarm switch
        if (settings.contains("switch"))
        {
            if ((settings.getString("switch", null)).equalsIgnoreCase("on"))//theck if set to ON
            {
                switcher.setChecked(true);
            }
            else
            {
                switcher.setChecked(false);
            }
        }
        /*If values exists in memory, get them by key match
        values are stored as json arrays
        */
        if(settings.contains("medlist"))
        {
            String jsonnames = settings.getString("medlist", null);
            Gson gson = new Gson();
            String[] Names = gson.fromJson(jsonnames, String[].class);
            // Arrays.asList is fixed-size, so it is copied into a mutable ArrayList.
            medNames= Arrays.asList(Names);
            medNames= new ArrayList<String>(medNames);
        }
        if(settings.contains("times"))
        {
            String jsonnames = settings.getString("times", null);
            Gson gson = new Gson();
            String[] Names = gson.fromJson(jsonnames, String[].class);
            times= Arrays.asList(Names);
            times= new ArrayList<String>(times);
        }
        for(int i = 0; i<times.size(); i++)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            String dateString2 = sdf.format(Long.parseLong(times.get(i)));
            allTimes.add(dateString2);//times are stored in array,leave the time format
            // The emoticon key is "emo+" followed by the raw millisecond string. For example,
            // 1500000000000 gives "emo+1500000000000".
            if (settings.contains("emo+"+times.get(i)))//the key for the emoticon is "emo+" followed by the saved time
            {
                emo.add(settings.getInt("emo+"+times.get(i),0));//add numbers to the list depedning on what the past vvalue is
            }
            else
            {
                emo.add(0);
            }

            // The raw millisecond string is itself the key of a JSON array holding that time's
            // medications.
            if(settings.contains(times.get(i)))
            {
                String jsonnames = settings.getString(times.get(i), null);
                Gson gson = new Gson();
                String[] Names = gson.fromJson(jsonnames, String[].class);
                meds= Arrays.asList(Names);
                meds= new ArrayList<String>(meds);
            }
            else
            {
                meds.clear();
            }
            // Stored as text because the adapter appends it to a label.
            allMeds.add(Integer.toString(meds.size()));//number of medications for this time

        }
        listView.setAdapter(customAdapter);//the custom adapter sets the values on the screen
        customAdapter.notifyDataSetChanged();
    }


    //this intent is used to start a serive(start all alarm services from the info provided)
    public void createAlarms()
    {
        Intent mServiceIntent = new Intent(this, mainService.class);
        mServiceIntent.putExtra("tag","enable");
        startService(mServiceIntent);
    }
    //this intent is used to start a serive(stop all alarm services from the info provided)
    public void disableAlarms()
    {
        Intent mServiceIntent = new Intent(this, mainService.class);
        mServiceIntent.putExtra("tag","disable");
        startService(mServiceIntent);
    }
    public void setTotals()//updates the values used in the number tickers of the top of the listview
    {
        TextView tview = findViewById(R.id.pillAmount);
        // Counts the entries saved under "medlist".
        tview.setText(Integer.toString(medNames.size()) + " Pill(s)");
    }
    public void disableAlarm(int number)
    {
        try
        {
            Intent myIntent = new Intent(this, AlarmReceiver.class);
            // Extras are not part of PendingIntent matching. Only the component, action, data and
            // the request code number decide which pending alarm is cancelled.
            myIntent.putExtra(times.get(number), times.get(number));
            pendingIntent = PendingIntent.getBroadcast(this, number, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);//intent is used to pass information so that the correct pending alarm is cancelled
            alarmManager.cancel(pendingIntent);
            Log.d("alarm", "off");
        }
        catch (Exception e)
        {

        }
    }
}
