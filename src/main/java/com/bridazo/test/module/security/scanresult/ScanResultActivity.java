package com.bridazo.test.module.security.scanresult;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabevik.max.cleaner.booster.IssueCard;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SafeCard;
import com.drabevik.max.cleaner.booster.SecurityResultManager;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityCleanSuccessActivity;
import com.bridazo.test.module.security.SecurityProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The findings of a scan: the issue cards (viruses first, then the other issues) followed by the
 * safe cards. Each issue leaves the list when it is fixed, ignored or dismissed; when none is left
 * the threats-resolved page follows. EXTRA_KEY_VIRUS_TYPE is 0 for the app scan and 1 for the
 * file scan.
 */
public class ScanResultActivity extends HSAppCompatActivity {

    private final List<IssueCard> issueCards = new ArrayList<>();
    private final List<SafeCard> safeCards = new ArrayList<>();
    /** One card of each kind (class); a card's view type is its kind's index here. */
    private final List<Object> cardKinds = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            Object card = position < issueCards.size() ? issueCards.get(position) : safeCards.get(position - issueCards.size());
            for (int i = 0; i < cardKinds.size(); i++) {
                if (cardKinds.get(i).getClass() == card.getClass()) {
                    return i;
                }
            }
            cardKinds.add(card);
            return cardKinds.size() - 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Object card = cardKinds.get(viewType);
            RecyclerView.ViewHolder holder = card instanceof IssueCard ? ((IssueCard) card).createViewHolder(ScanResultActivity.this)
                    : ((SafeCard) card).createViewHolder(ScanResultActivity.this);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < issueCards.size()) {
                final IssueCard card = issueCards.get(position);
                card.bindViewHolder(ScanResultActivity.this, holder, position, new IssueCard.ActionCallback() {
                    @Override
                    public void beforeFix() {
                    }

                    @Override
                    public void afterFix() {
                        removeCard(card);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        removeCard(card);
                    }

                    @Override
                    public void onDismiss() {
                        removeCard(card);
                    }
                });
            } else {
                safeCards.get(position - issueCards.size()).bindViewHolder(ScanResultActivity.this, holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return issueCards.size() + safeCards.size();
        }
    };
    private int virusType;
    private boolean resolvedShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        virusType = getIntent().getIntExtra("EXTRA_KEY_VIRUS_TYPE", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle(getString(virusType == 0 ? R.string.a8b : R.string.x8));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        issueCards.addAll(SecurityResultManager.getInstance().getScanCards(virusType));
        for (IssueCard card : issueCards) {
            card.onAttached(this);
        }
        safeCards.addAll(SecurityResultManager.getInstance().getSafeCards(virusType));
        adapter.notifyDataSetChanged();
    }

    /** Fixes that leave the app (uninstall, settings) are checked on return. */
    @Override
    protected void onResume() {
        super.onResume();
        Iterator<IssueCard> iterator = issueCards.iterator();
        boolean changed = false;
        while (iterator.hasNext()) {
            if (iterator.next().isResolved(this)) {
                iterator.remove();
                changed = true;
            }
        }
        if (changed) {
            adapter.notifyDataSetChanged();
        }
        showResolvedIfDone();
    }

    private void removeCard(IssueCard card) {
        if (issueCards.remove(card)) {
            adapter.notifyDataSetChanged();
            showResolvedIfDone();
        }
    }

    private void showResolvedIfDone() {
        if (!issueCards.isEmpty() || resolvedShown) {
            return;
        }
        resolvedShown = true;
        SecurityProvider.setIssueCount(this, 0);
        Intent intent = new Intent(this, SecurityCleanSuccessActivity.class);
        intent.putExtra("EXTRA_KEY_VIRUS_TYPE", virusType);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
