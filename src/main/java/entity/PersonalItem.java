package entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;

/** A row of the archive's list: a section header (a parent classification's title) or one classification. */
public class PersonalItem extends SectionEntity<PersonalClassification> {

    public PersonalItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public PersonalItem(PersonalClassification classification) {
        super(classification);
    }
}
