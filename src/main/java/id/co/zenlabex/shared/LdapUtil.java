/*
 * Reads group names from an LDAP directory with Spring LDAP. Each call binds with the given
 * credentials and returns the cn value of each matching group.
 */
package id.co.zenlabex.shared;

import java.util.LinkedList;
import java.util.List;

import org.springframework.ldap.core.AttributesMapper;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.LdapContextSource;
import org.springframework.ldap.query.LdapQueryBuilder;

public class LdapUtil {
	
	private static LdapTemplate getLdapTemplate(String url, String base, String userBind, String passBind) throws Exception{
		//Setup connection
		LdapContextSource contextSource = new LdapContextSource();		
		contextSource.setUrl(url);
		contextSource.setBase(base);
		contextSource.setUserDn(userBind);						
		contextSource.setPassword(passBind);
		// Needed because the context source is built outside a Spring container; this call
		// completes and checks its settings before the template uses it.
		contextSource.afterPropertiesSet();    		
		return new LdapTemplate(contextSource);
	}

	public static List getMdwGroups(String url, String base, String userBind, String passBind){
		List l = new LinkedList();
		try {
			// the groups under the base, by name
			l.addAll(getLdapTemplate(url, base, userBind, passBind).search("", "(objectClass=group)",
					(AttributesMapper<Object>) attributes -> attributes.get("cn").get()));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return l;
		
	}

	public static List getMemberGroups(String url, String base, String userBind, String passBind, String memberDn) throws Exception {
		// the groups under the base that list the member, by name
		return getLdapTemplate(url, base, userBind, passBind).search(LdapQueryBuilder.query().where("objectClass").is("group").and("member").is(memberDn),
				(AttributesMapper<Object>) attributes -> attributes.get("cn").get());
	}
}
