/*
 * Shows one editable row per EditMemberVO and copies each edit of the ABO, SKU, invoice and mobile
 * fields back into that member in the list passed in. onBindViewHolder fills a holder's fields
 * from its member with the holder's binding flag set, then adds text watchers only on that
 * holder's first bind. Those watchers find the member through the holder's current adapter
 * position, so a recycled holder writes to the row it now shows. After each user edit, the
 * register button is enabled only when none of the collected required fields is empty.
 */
package jalveno.challenge.ui.wta.adapter;

import jalveno.challenge.R;
import jalveno.challenge.ui.wta.data.EditMemberVO;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AddMemberAdapter extends RecyclerView.Adapter<AddMemberAdapter.ViewHolder>{
    private Button btRegister;
    /**
     * Held by reference, not copied, so the watchers' setters change the caller's member objects
     * directly.
     */
    private ArrayList<EditMemberVO> mListEditMemberVO;
    /**
     * Every bind appends its holder's four fields here, so the register check covers all fields
     * bound so far. A recycled holder's fields are added again on each bind. Repeats do not change
     * the result, because the check stops at the first empty field.
     */
    private ArrayList<EditText> arListMustFill;
    private final String TAG = "AddMemberAdapter";
    private String mChallengeType = "";
    public AddMemberAdapter(ArrayList<EditMemberVO> list, Button btRegister) {
        this.mListEditMemberVO = list;
        this.btRegister = btRegister;
        this.arListMustFill = new ArrayList<>();
    }


    public void setmChallengeType(String challengeType) {
        this.mChallengeType = challengeType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wta_challenge_add_or_edit_layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The label is one-based: position 0 shows "Member 1".
        holder.tvUserNumber.setText("Member " + (position + 1));
        holder.tvNameSpace.setText(mListEditMemberVO.get(position).getName());

        // A holder used before for another row would still show that member's entries.
        holder.mIsBinding = true;
        holder.etAbo.setText(mListEditMemberVO.get(position).getABO());
        holder.etSku.setText(mListEditMemberVO.get(position).getSKU());
        holder.etInvoice.setText(mListEditMemberVO.get(position).getInvoice());
        holder.etContactMobile.setText(mListEditMemberVO.get(position).getMobile());
        holder.mIsBinding = false;

        // Only these four EditTexts feed the register button; the name is a TextView and is never
        // checked.
        arListMustFill.add(holder.etSku);
        arListMustFill.add(holder.etContactMobile);
        arListMustFill.add(holder.etInvoice);
        arListMustFill.add(holder.etAbo);

        holder.tvOptionalText.setVisibility(View.INVISIBLE);

        // The holder gets its watchers once, on its first bind. Each writes to the EditMemberVO of
        // the row the holder shows now, and does nothing while a bind fills the fields.
        if (holder.mHasWatchers) {
            return;
        }
        // Set before the listeners are added so this holder never gets a second set, which would
        // write each edit twice and recheck the button twice.
        holder.mHasWatchers = true;
        holder.etAbo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // ABO is copied after the change, while the other three fields are copied in
                // onTextChanged, where s already holds the new text.
                if (holder.mIsBinding) {
                    return;
                }
                // ABO edits update the VO and recheck the register button, like SKU, invoice
                // and mobile edits.
                mListEditMemberVO.get(holder.getAdapterPosition()).setABO(s.toString());

                updateRegisterButton();
            }
        });

        holder.etSku.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Logs every SKU change, including the ones made while binding.
                Log.d(TAG, s.toString());
                if (holder.mIsBinding) {
                    return;
                }
                // The position is read at edit time rather than captured at the first bind, so the
                // holder updates whichever member it currently shows.
                mListEditMemberVO.get(holder.getAdapterPosition()).setSKU(s.toString());

                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.etInvoice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (holder.mIsBinding) {
                    return;
                }
                mListEditMemberVO.get(holder.getAdapterPosition()).setInvoice(s.toString());

                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.etContactMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (holder.mIsBinding) {
                    return;
                }
                mListEditMemberVO.get(holder.getAdapterPosition()).setMobile(s.toString());

                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mListEditMemberVO.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserNumber;
        TextView tvNameSpace;
        EditText etAbo;
        EditText etSku;
        EditText etInvoice;
        EditText etContactMobile;
        TextView tvOptionalText;
        /** True while onBindViewHolder fills the fields, which then are not copied into any member. */
        boolean mIsBinding;
        /**
         * Becomes true once the four text watchers are attached and stays true for the life of the
         * holder.
         */
        boolean mHasWatchers;
        public ViewHolder(View view) {
            super(view);
            tvUserNumber = (TextView)view.findViewById(R.id.tvUserNumber);
            tvNameSpace = (TextView) view.findViewById(R.id.tvNameSpace);
            etAbo = (EditText) view.findViewById(R.id.etAbo);
            etSku = (EditText) view.findViewById(R.id.etSku);
            etInvoice = (EditText) view.findViewById(R.id.etInvoice);
            etContactMobile = (EditText) view.findViewById(R.id.etContactMobile);
            tvOptionalText = (TextView) view.findViewById(R.id.tvOptionalText);
        }
    }

    /**
     * If any collected field is empty, isFilled returns true, so the button is disabled and given
     * the selector background. Only when every field has text is it enabled with the pressed
     * background.
     */
    private void updateRegisterButton() {
        if(isFilled(arListMustFill)) {
            btRegister.setEnabled(false);
            btRegister.setBackgroundResource(R.drawable.selector_wta_challenge_input_button);
        }else {
            btRegister.setEnabled(true);
            btRegister.setBackgroundResource(R.drawable.wta_challenge_input_button_pressed);
        }
    }

    // 비어 있는 필수 입력 칸이 하나라도 있으면 true
    private boolean isFilled(ArrayList<EditText> list) {
        // Checks fields in insertion order and returns at the first empty text. An empty list
        // returns false, which enables the button.
        for(EditText editText : list) {
            if(editText.getText().toString().equals("")) {
                return true;
            }
        }
        return false;
    }

}
