package id.co.zenlabex.service.log;

import javax.persistence.*;

/** A logged message as the list shows it: the Dlog table without the raw bytes. */
@Entity
@org.hibernate.annotations.Immutable
@Table(name = "Dlog")
public class DlogList extends DlogColumns {
}
