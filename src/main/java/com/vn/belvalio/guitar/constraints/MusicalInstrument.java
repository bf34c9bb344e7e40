/*
 * Maps integer ids to instruments, each carrying a chord-store directory name; for NONE that name
 * is null.
 */
package com.vn.belvalio.guitar.constraints;

public enum  MusicalInstrument{
    NONE(0, null),
    GUITAR(1, "Guitar"),
    UKULELE(2, "Ukulele"),
    ;

    private int id;
    private String dirStoreChords;

    MusicalInstrument(int id, String dirStoreChords) {
        this.id = id;
        this.dirStoreChords = dirStoreChords;
    }

    /**
     * Scans every constant and returns the one whose id matches. An unknown id such as 7 falls
     * back to NONE, and because the ids are distinct, at most one constant can match.
     */
    public static MusicalInstrument fromId(int id){
        MusicalInstrument instrument = NONE;
        for (MusicalInstrument candidate : MusicalInstrument.values()) {
            if (candidate.id == id)
                instrument = candidate;
        }
        return instrument;
    }

    public String getDirStoreChords() {
        return dirStoreChords;
    }

    public int getId() {
        return id;
    }
}
