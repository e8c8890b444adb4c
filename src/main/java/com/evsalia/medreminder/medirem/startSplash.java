/*
 * Lets the user build a list of medicine names and saves it to the "Lists" preferences. Each Add
 * tap appends the typed name to allMeds, which the ListView shows through an adapter bound to that
 * same list. The finish button saves only when at least one name was entered, then closes the
 * activity.
 */
package com.evsalia.medreminder.medirem;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class startSplash extends AppCompatActivity{

    Button add;
    SharedPreferences settings;
    ListView list;
    EditText medName;
    /**
     * Backing list for the adapter; adding to it and then calling notifyDataSetChanged is what
     * shows a new row.
     */
    List<String>allMeds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_splash);

        setTitle("Add All Your Meds");
        add = findViewById(R.id.addInput);
        list = findViewById(R.id.medInputList);
        medName = findViewById(R.id.medInput);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allMeds);
        list.setAdapter(arrayAdapter);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored. Names are not checked against the list, so the same name
                // can be added more than once.
                if(!medName.getText().toString().isEmpty()){
                    allMeds.add(medName.getText().toString());
                    arrayAdapter.notifyDataSetChanged();
                    // Clears the field so the next name can be typed straight away.
                    medName.setText("");
                }
            }
        });

        ImageButton complete = findViewById(R.id.finishALL);
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list shows a toast and keeps the screen open, so nothing is saved until
                // at least one name exists.
                if(allMeds.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Enter your meds first :)",Toast.LENGTH_SHORT).show();
                }
                else{
                    save();
                    finish();
                }
            }
        });
    }

    /**
     * Writes the whole list as one JSON string array under "medlist", replacing any earlier list;
     * commit blocks until the write finishes.
     */
    public void save(){
        SharedPreferences settings;
        settings = getApplicationContext().getSharedPreferences("Lists", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        String allTheMeds = gson.toJson(allMeds);
        editor.putString("medlist",allTheMeds);
        editor.commit();
        finish();
    }
}
