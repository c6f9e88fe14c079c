/*
 * Keeps a device-private store of serialized messages and shows it as a list. populateViews calls
 * readFromFile, which loads the stored list from gimbal_messages.ser and appends messages
 * converted from each file named in Integration.IntegrationMessageFiles; an empty result gets a
 * placeholder screen instead. A tap opens the message's yc_url, while a long press remembers the
 * message in selectedMessage and puts a Delete button in the title bar. That button's click
 * removes the message from messages and calls writeToFile. The static addToMessageInbox is how
 * other code adds a message to the same file.
 */
package com.belravel.nba.mobile.gimbal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.proximityintegrations.Integration;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class MessageCenterActivity extends YinzMenuActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    private GimbalMessageAdapter listAdapter;
    private ArrayList<Message> messages;
    private ListView list;
    /**
     * Set by a long press and read by the Delete button's click; a later long press replaces it,
     * so Delete removes only the message long-pressed last.
     */
    private Message selectedMessage;
    /**
     * View returned by the title bar when the Delete button is added; writeToFile hands it back to
     * removeRightView.
     */
    private View deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * A failed read of the main file is logged and leaves m as the empty list created here, so the
     * integration messages can still be merged into it.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<Message> readFromFile()
    {
        ArrayList<Message> m = new ArrayList<Message>();

        try
        {
            FileInputStream fileIn = openFileInput("gimbal_messages.ser");
            try
            {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                m = (ArrayList<Message>) in.readObject();
                in.close();
            } finally
            {
                fileIn.close();
            }
        } catch (FileNotFoundException e)
        {
            DLog.v("gimbal_messages.ser not found!");
        } catch (StreamCorruptedException e)
        {
            DLog.v("StreamCorruptedException!");
        } catch (IOException e)
        {
            DLog.v("IOException!");
        } catch (ClassNotFoundException e)
        {
            DLog.v("Message class not found!");
        }

        DLog.v("Opened file successfully - items found = " + m.size());

        if (Integration.IntegrationMessageFiles != null && Integration.IntegrationMessageFiles.size() > 0) {
            if (m == null) {
                m = new ArrayList<Message>();
            }
            // Each integration file is opened in its own try, so a missing or corrupt file drops
            // only its own messages and the loop goes on with the next one.
            for (String filename : Integration.IntegrationMessageFiles) {
                try {
                    FileInputStream fileIn = openFileInput(filename);
                    ArrayList<com.belravel.common.integration.proximityintegrations.Message> fileMssages;
                    try {
                        ObjectInputStream in = new ObjectInputStream(fileIn);
                        fileMssages = (ArrayList<com.belravel.common.integration.proximityintegrations.Message>) in.readObject();
                        in.close();
                    } finally {
                        fileIn.close();
                    }
                    if (fileMssages != null && fileMssages.size() > 0) {
                        for (com.belravel.common.integration.proximityintegrations.Message fm : fileMssages) {
                            // Integration messages are converted to this package's Message type
                            // and appended after the stored ones, so they come last in the list.
                            m.add(new Message(fm));
                        }
                    }
                } catch (FileNotFoundException e) {
                    DLog.v("gimbal_messages.ser not found!");
                } catch (StreamCorruptedException e) {
                    DLog.v("StreamCorruptedException!");
                } catch (IOException e) {
                    DLog.v("IOException!");
                } catch (ClassNotFoundException e) {
                    DLog.v("Message class not found!");
                }
            }
        }

        return m;
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("Message Center");
    }

    @Override
    protected void populateViews()
    {
        // The file is read again on every call, so the list picks up any message stored through
        // addToMessageInbox since the last call.
        messages = readFromFile();

        if(messages.isEmpty())
        {
        	// With nothing stored or merged, a placeholder layout replaces the list and no adapter
        	// or listeners are set up.
        	setContentView(R.layout.no_content_plain);
        	((TextView)findViewById(R.id.no_content_text)).setText("You have no stored messages at this time.");
        }
        else {
            setContentView(R.layout.gimbal_messages_activity);
            listAdapter = new GimbalMessageAdapter(this);
            list = (ListView) findViewById(R.id.list);
            list.setAdapter(listAdapter);
            list.setOnItemClickListener(this);
            list.setOnItemLongClickListener(this);
            // messages is passed to the adapter here and is also the list the Delete button later
            // edits.
            listAdapter.setItems(messages);

            list.invalidate();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Message m = listAdapter.itemAtIndex(position);
        // The tapped message's yc_url is wrapped in a YCUrl and resolved with this activity as the
        // context for whatever it opens.
        YCUrlResolver.get().resolveUrl(new YCUrl(m.yc_url),MessageCenterActivity.this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The row is highlighted to mark the pending selection, and a fresh Delete listener is
        // attached on each long press.
        selectedMessage = listAdapter.itemAtIndex(position);
        view.setSelected(true);
        view.setBackgroundColor(getResources().getColor(R.color.text_light_gray));

        // Add the delete button to the titlebar
        deleteButton = titlebar.setRightTextButton("Delete", R.layout.view_button_titlebar_wide, R.id.button_titlebar_text, this, BaseConfig.RESOURCE_VERSION);

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Delete the selected message
                messages.remove(selectedMessage);
                selectedMessage = null;
                list.postInvalidate();
                // Setting the adapter and its items again makes the list redraw from the edited
                // messages list.
                list.setAdapter(listAdapter);
                listAdapter.setItems(messages);
                list.postInvalidate();

                // Write the updated message array to the file
                writeToFile();
            }
        });

        // Returning true marks the long press as handled, so it is not also delivered as a click.
        return true;
    }

    /**
     * Overwrites the stored file with the in-memory list less the entries merged in from
     * integration files, which are read from those files again.
     */
    private void writeToFile()
    {
        try
        {
            // MODE_PRIVATE replaces the file's whole contents, so what is written must be the full
            // set of stored messages.
            FileOutputStream fileOut = openFileOutput("gimbal_messages.ser", MODE_PRIVATE);
            try
            {
                ObjectOutputStream out = new ObjectOutputStream(fileOut);
                ArrayList<Message> own = new ArrayList<Message>();
                // Entries with fromIntegration set are left out because readFromFile adds them
                // again from their own files; writing them here would list them twice on the next
                // read.
                for (Message m : messages)
                    if (!m.fromIntegration) own.add(m);
                out.writeObject(own);
                out.close();
            } finally
            {
                fileOut.close();
            }
            DLog.v("Serialized messages and wrote to file");
        } catch (FileNotFoundException e)
        {
            DLog.v("FileNotFoundException when trying to write!");
        } catch (IOException e)
        {
            DLog.v("IOException when trying to write!");
        }

        // The Delete button is removed whether or not the write succeeded.
        titlebar.removeRightView(deleteButton);
    }

    // Static method used to deposit a new message into the file
    @SuppressWarnings("unchecked")
    public static void addToMessageInbox(final Context context, Message newMessage)
    {
        // First set the date
        try
        {
            // The message is stamped with the current time before it is compared or stored.
            newMessage.setDate(new GregorianCalendar().getTime());
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // The stored file is read as in readFromFile but without the integration files, so
        // duplicates are checked only against stored messages.
        ArrayList<Message> m = new ArrayList<Message>();

        try
        {
            FileInputStream fileIn = context.openFileInput("gimbal_messages.ser");
            try
            {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                m = (ArrayList<Message>) in.readObject();
                in.close();
            } finally
            {
                fileIn.close();
            }
        } catch (FileNotFoundException e)
        {
            DLog.v("gimbal_messages.ser not found!");
        } catch (StreamCorruptedException e)
        {
            DLog.v("StreamCorruptedException!");
        } catch (IOException e)
        {
            DLog.v("IOException!");
        } catch (ClassNotFoundException e)
        {
            DLog.v("Message class not found!");
        }

        DLog.v("Opened file successfully - items found = " + m.size());

        // Skip the new message if one with the same description is already stored
        boolean add = true;
        // Example: a stored message and a new one both with description "Game starts soon" leave
        // add false, and the file is not rewritten at all.
        for (Message tempMessage : m)
        {
            if (tempMessage.description.equals(newMessage.description))
            {
                // DUPE, don't re-write it back
                add = false;
            }
        }

        if (add)
        {
            DLog.v("GIMBAL", "Adding to message center");
            // Add the new message to the array
            m.add(newMessage);

            // Write the updated message array to the file
            try
            {
                // The whole list, the old messages plus the new one, overwrites the file.
                FileOutputStream fileOut = context.openFileOutput("gimbal_messages.ser", MODE_PRIVATE);
                try
                {
                    ObjectOutputStream out = new ObjectOutputStream(fileOut);
                    out.writeObject(m);
                    out.close();
                } finally
                {
                    fileOut.close();
                }
                DLog.v("Serialized messages and wrote to file");
            } catch (FileNotFoundException e)
            {
                DLog.v("FileNotFoundException when trying to write!");
            } catch (IOException e)
            {
                DLog.v("IOException when trying to write!");
            }
        }
    }

}
