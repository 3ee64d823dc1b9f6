// Stand-in of the Firebase SDK for this app (com.google.firebase:* is not served). This class
// stands in for the backend's functions: the server kept ledger totals that the app reads but
// never writes. On every change under LEDGER it sets, from the Amount of each entry at
// LEDGER/{y}/{M}/{d}/GROUPS/{G}/SUBGROUPS/{S}/COUSEENTER/{C}/DATA/*:
//   LEDGER/{y}/{M}/{d}/LedgerTotal                       the whole day (LedgerReport),
//   LEDGER/{y}/{M}/{d}/GROUPS/{G}/SUBGROUPS/{S}/SubGroupTotal   the day and subgroup (SubGroupReports),
//   Firestore LedgerData/{G}_{S}_{C}.Amount              every day of that ledger (BalanceReports).
package com.google.firebase.database;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

class LedgerFunctions implements ValueEventListener {
    private final Map<String, Double> written = new HashMap<>(); // LedgerData amounts set so far

    void start() {
        FirebaseDatabase.getInstance().getReference().child("LEDGER").addValueEventListener(this);
    }

    @Override
    public void onDataChange(DataSnapshot ledger) {
        Map<String, Object> totals = new HashMap<>();
        Map<String, Double> ledgers = new TreeMap<>();
        for (DataSnapshot year : ledger.getChildren()) for (DataSnapshot month : year.getChildren()) for (DataSnapshot day : month.getChildren()) {
            Double dayTotal = null;
            for (DataSnapshot group : day.child("GROUPS").getChildren()) for (DataSnapshot sub : group.child("SUBGROUPS").getChildren()) {
                Double subTotal = null;
                for (DataSnapshot ledgerNode : sub.child("COUSEENTER").getChildren()) for (DataSnapshot entry : ledgerNode.child("DATA").getChildren()) {
                    Double amount = number(entry.child("Amount").getValue());
                    if (amount == null) continue;
                    subTotal = subTotal == null ? amount : subTotal + amount;
                    ledgers.merge(group.getKey() + "_" + sub.getKey() + "_" + ledgerNode.getKey(), amount, Double::sum);
                }
                keep(totals, sub.child("SubGroupTotal"), subTotal);
                if (subTotal != null) dayTotal = dayTotal == null ? subTotal : dayTotal + subTotal;
            }
            keep(totals, day.child("LedgerTotal"), dayTotal);
        }
        if (!totals.isEmpty()) ledger.getRef().updateChildren(totals);

        for (String id : written.keySet()) ledgers.putIfAbsent(id, 0.0); // a ledger whose entries are gone
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        for (Map.Entry<String, Double> e : ledgers.entrySet()) {
            if (e.getValue().equals(written.get(e.getKey()))) continue;
            written.put(e.getKey(), e.getValue());
            db.collection("LedgerData").document(e.getKey()).get().addOnSuccessListener(doc -> {
                Map<String, Object> data = doc.exists() ? doc.getData() : new HashMap<>();
                data.put("Amount", e.getValue());
                doc.getReference().set(data);
            });
        }
    }

    /** Queues a write of total at the snapshot's place, when it differs from what is there. */
    private static void keep(Map<String, Object> totals, DataSnapshot at, Double total) {
        if (!Objects.equals(number(at.getValue()), total)) totals.put(String.join("/", at.getRef().path.subList(1, at.getRef().path.size())), total);
    }

    private static Double number(Object value) {
        try {
            return value == null ? null : Double.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
