/*
 * Hibernate-backed data access: each method takes a configuration file name, gets or builds that
 * file's SessionFactory, opens a short session and closes it before returning. Parameters arrive
 * as a NameValue[] or a filter string, and both pass through bind, which drops names the HQL does
 * not declare and converts String values to each parameter's type through convert. save and delete
 * each run in their own transaction, and save first restores collections the caller left null so
 * that merge does not clear them.
 */
package id.co.zenlabex.service;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.query.Query;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.type.EntityType;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

/**
 * The persistence service over Hibernate: one SessionFactory for each configuration file. A
 * filter string is "name=value;name=value": the query's named parameters. Associations are
 * loaded with their owners, so "$INCLUDE" entries ask for nothing more.
 */
public class PersistanceServiceInterface {

	private static final ConvertUtilsBean CONVERTER = new ConvertUtilsBean();
	static {
		// register(true, false, 0) makes a failed conversion throw ConversionException instead of
		// yielding a default value, which the catch in bind relies on to fall back to binding the
		// value as text.
		CONVERTER.register(true, false, 0);
	}

	private static final Map<String, SessionFactory> factories = new ConcurrentHashMap<String, SessionFactory>();

	public static SessionFactory getSessionFactory(String cfg) {
		// One factory is built per file name and then reused, even under concurrent first calls;
		// if building fails nothing is stored, so the next call tries again.
		return factories.computeIfAbsent(cfg, c -> new Configuration().configure(c).buildSessionFactory());
	}

	/** Runs the query with a NameValue[] or a filter string; a count of 0 returns all rows from start. */
	public List query(String cfg, String hql, Object params, int start, int count) {
		try (Session session = getSessionFactory(cfg).openSession()) {
			// All matching rows are fetched and the page is cut in memory, so total is the full
			// row count.
			java.util.List<?> rows = bind((SessionFactoryImplementor) session.getSessionFactory(), session.createQuery(hql), params).list();
			int from = Math.min(Math.max(start, 0), rows.size());
			// Example: 25 rows, start 20, count 10 gives from 20, to 25, five items and total 25;
			// a negative start counts as 0, and a start past the end gives an empty page.
			int to = count > 0 ? Math.min(from + count, rows.size()) : rows.size();
			return new List(rows.subList(from, to).toArray(), rows.size());
		}
	}

	public Object queryUnique(String cfg, String hql, Object params) {
		try (Session session = getSessionFactory(cfg).openSession()) {
			// At most one row is read; with none it returns null, and further matches are not an
			// error.
			java.util.List<?> rows = bind((SessionFactoryImplementor) session.getSessionFactory(), session.createQuery(hql), params).setMaxResults(1).list();
			return rows.isEmpty() ? null : rows.get(0);
		}
	}

	public Object queryById(String cfg, String entityName, Object id, String filterStr) {
		SessionFactory factory = getSessionFactory(cfg);
		// The entity is matched by its exact name, and the id is converted to that entity's id
		// type, so the String "42" works for a Long key; an unknown name throws even when id is
		// null.
		for (javax.persistence.metamodel.EntityType<?> entity : factory.getMetamodel().getEntities()) {
			if (entity.getName().equals(entityName)) {
				Class<?> idType = entity.getIdType().getJavaType();
				try (Session session = factory.openSession()) {
					return id == null ? null : session.get(entity.getJavaType(), (java.io.Serializable) convert(id, idType));
				}
			}
		}
		throw new IllegalArgumentException("No entity " + entityName + " in " + cfg);
	}

	/** Inserts or updates the object and returns the stored copy; a collection left unset (null) is kept as stored. */
	public Object save(String cfg, Object object, String filterStr) {
		try (Session session = getSessionFactory(cfg).openSession()) {
			Transaction tx = session.beginTransaction();
			keepUnsetCollections(session, object);
			// merge returns a managed copy and leaves the argument detached, so a caller that
			// needs a generated id must read it from the returned object.
			Object saved = session.merge(object);
			tx.commit();
			return saved;
		}
	}

	private static void keepUnsetCollections(Session session, Object object) {
		Object id = session.getSessionFactory().getPersistenceUnitUtil().getIdentifier(object);
		Object stored = id == null ? null : session.get(object.getClass(), (java.io.Serializable) id);
		if (stored != null) {
			for (javax.persistence.metamodel.PluralAttribute<?, ?, ?> collection : session.getMetamodel().entity(object.getClass()).getPluralAttributes()) {
				java.lang.reflect.Field field = (java.lang.reflect.Field) collection.getJavaMember();
				field.setAccessible(true);
				try {
					// Only null collections are restored; an empty list counts as set and clears
					// the stored entries on merge.
					if (field.get(object) == null) {
						field.set(object, field.get(stored));
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public void saveOnly(String cfg, Object object, String filterStr) {
		save(cfg, object, filterStr);
	}

	public void delete(String cfg, Object object) {
		try (Session session = getSessionFactory(cfg).openSession()) {
			Transaction tx = session.beginTransaction();
			// Merging first lets a detached object be deleted; the removal then follows the
			// entity's cascades.
			session.delete(session.merge(object));
			tx.commit();
		}
	}

	private static NameValue[] toParams(String filterStr) {
		java.util.List<NameValue> params = new ArrayList<NameValue>();
		if (filterStr != null) {
			for (String pair : filterStr.split(";")) {
				int eq = pair.indexOf('=');
				// Pairs without '=' or with nothing before it are dropped; the name is trimmed but
				// the value is not, and a value cannot hold ';' because the split comes first.
				// Example: code=A1;name="Foo" gives code A1 and name Foo, both as Strings.
				if (eq > 0) {
					NameValue nv = new NameValue();
					nv.setName(pair.substring(0, eq).trim());
					// a value may stand in double quotes
					nv.setValue(pair.substring(eq + 1).replaceAll("^\"(.*)\"$", "$1"));
					params.add(nv);
				}
			}
		}
		return params.toArray(new NameValue[params.size()]);
	}

	private static <T> Query<T> bind(SessionFactoryImplementor factory, Query<T> query, Object params) {
		if (params != null) {
			for (NameValue nv : params instanceof String ? toParams((String) params) : (NameValue[]) params) {
				// Entries named with '$', and names the HQL does not declare, are skipped, so one
				// filter string can serve queries with different parameters.
				if (nv == null || nv.getName().startsWith("$")
						|| !query.getParameterMetadata().getNamedParameterNames().contains(nv.getName())) {
					continue;
				}
				Type type = query.getParameterMetadata().getQueryParameter(nv.getName()).getHibernateType();
				// Example: a parameter typed as the Adaptor entity and given the String A1 is
				// bound as the adaptor's key A1.
				if (type instanceof EntityType && !type.getReturnedClass().isInstance(nv.getValue())) {
					// an association compared with the key of the entity it references
					type = ((EntityType) type).getIdentifierOrUniqueKeyType(factory);
					query.setParameter(nv.getName(), convert(nv.getValue(), type.getReturnedClass()), type);
					continue;
				}
				try {
					query.setParameter(nv.getName(), type == null ? nv.getValue() : convert(nv.getValue(), type.getReturnedClass()));
				} catch (ConversionException e) {
					// a pattern such as "%12%" for a number: compared as text
					query.setParameter(nv.getName(), nv.getValue(), StringType.INSTANCE);
				}
			}
		}
		return query;
	}

	private static Object convert(Object value, Class<?> type) {
		// A Date given for a Calendar parameter is wrapped in a Calendar; a String is converted to
		// any non-String target, such as "42" to Long 42; any other value passes through
		// unchanged.
		if (value instanceof java.util.Date && Calendar.class.isAssignableFrom(type)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime((java.util.Date) value);
			return calendar;
		}
		if (value instanceof String && type != String.class && !type.isInstance(value)) {
			return CONVERTER.convert((String) value, type);
		}
		return value;
	}
}
