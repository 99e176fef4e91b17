/*
 * Contact form with a subject field and a body field that sends its text through an email app of
 * the user's choice. The view opens with focus and the keyboard on the subject. The send button
 * and the keyboard's send action on the body both go to onClick, which builds an ACTION_SEND
 * intent addressed to Config.CONTACT_EMAIL.
 */
package org.pridevan.civilmac.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.pridevan.civilmac.Config;
import org.pridevan.civilmac.R;
import org.pridevan.civilmac.ui.base.BaseFragment;

public class ContactFragment extends BaseFragment implements View.OnClickListener {
    private EditText subject;
    private EditText body;
    private Button sendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        setTitle("Contactar");

        subject = (EditText)view.findViewById(R.id.subjectText);
        // The subject gets focus first so the implicit keyboard request opens on it.
        subject.requestFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(subject, InputMethodManager.SHOW_IMPLICIT);
        body = (EditText)view.findViewById(R.id.bodyText);
        body.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The body's send key does the same as the button. onClick ignores its view
                // argument, so null is passed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onClick(null);
                    handled = true;
                }
                return handled;
            }
        });
        sendButton = (Button)view.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View view) {
        Intent intentEmail = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of recipient addresses, so the single address is wrapped in
        // one.
        intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[] { Config.CONTACT_EMAIL });
        // A null editor text is sent as an empty string rather than failing on toString.
        intentEmail.putExtra(Intent.EXTRA_SUBJECT,subject.getText()!=null?subject.getText().toString():"");
        intentEmail.putExtra(Intent.EXTRA_TEXT,body.getText()!=null?body.getText().toString():"");
        // The message/rfc822 type limits the choice to apps that handle email.
        intentEmail.setType("message/rfc822");
        // The chooser is shown on every send, even when a default email app exists.
        startActivity(Intent.createChooser(intentEmail, "Elige tu aplicaci\u00f3n de correo:"));
    }

}
