/*
 * Holds the enrolments, articles, vouchers and memberships chosen in one purchase as four separate
 * lists. Lookups find them by course class or by product, and counts cover all four lists
 * together.
 */
package ish.oncourse.qe.main.model;

import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;

import java.util.ArrayList;
import java.util.List;

/** 
 * Maintain a list of products or objects offered.
 */
public class PurchaseList
{
	/**
	 * The lists allow duplicates and keep their insertion order. Each remove call takes out only
	 * the first matching entry.
	 */
	private List<Enrolment> enrolments = new ArrayList<>();
	private List<Article> articles = new ArrayList<>();
	private List<Voucher> vouchers = new ArrayList<>();
	private List<Membership> memberships = new ArrayList<>();
	
	public PurchaseList()
	{
	}
    
    public List<Enrolment> getEnrolments()
    {
        // Each getter returns a new copy, so changes to the returned list leave this container
        // unchanged.
        return new ArrayList<>(enrolments);
    }

    public List<Article> getArticles()
    {
        return new ArrayList<>(articles);
    }

    public List<Voucher> getVouchers()
    {
        return new ArrayList<>(vouchers);
    }
    
    public List<Membership> getMemberships()
    {
        return new ArrayList<>(memberships);
    }
    
    public void addEnrolment(Enrolment enrolment)
    {
    	enrolments.add(enrolment);
    }
    
    public void addArticle(Article article)
    {
    	articles.add(article);
    }

    public boolean removeArticle(Article article)
    {
    	return articles.remove(article);
    }
    
    public void addVoucher(Voucher voucher)
    {
    	vouchers.add(voucher);
    }
    
    public boolean removeVoucher(Voucher voucher)
    {
    	return vouchers.remove(voucher);
    }
    
    public void addMembership(Membership membership)
    {
    	memberships.add(membership);
    }
    
    public boolean removeMembership(Membership membership)
    {
    	return memberships.remove(membership);
    }
    
    public boolean removeEnrolment(Enrolment enrolment)
    {
    	return enrolments.remove(enrolment);
    }
    
    /**
     * Search for an Enrolment by the CourseClass its for.
     * @param courseClass
     * @return The Enrolment instance or null
     */
    public Enrolment getEnrolmentBy(CourseClass courseClass)
    {
        // Returns the first enrolment whose class matches, or null when none match.
        for (Enrolment enrolment : enrolments)
        {
            if (enrolment.getCourseClass().equals(courseClass))
            {
                return enrolment;
            }
        }
        return null;
    }

    /**
     * Returns a new list that may be empty but is never null.
     */
    public List<Article> getArticlesBy(ArticleProduct product)
    {
        List<Article> result = new ArrayList<>();
        for (Article article : articles)
        {
            if (article.getProduct().equals(product))
            {
                result.add(article);
            }
        }
        return result;
    }

    public List<Voucher> getVouchersBy(VoucherProduct product)
    {
        List<Voucher> result = new ArrayList<>();
        for (Voucher voucher : vouchers)
        {
            if (voucher.getProduct().equals(product))
            {
                result.add(voucher);
            }
        }
        return result;
    }

    /**
     * Returns the first matching membership, or null.
     */
    public Membership getMembershipBy(MembershipProduct product)
    {
        for (Membership membership : memberships)
        {
            if (membership.getProduct().equals(product))
            {
                return membership;
            }
        }
        return null;
    }

    /** 
     * Get the number of items in this container.
     * 
     * @return number of items in container.
     */
    public int getItemsCount()
    {
        // Example: 2 enrolments, 1 membership, 0 articles and 3 vouchers give 6.
        return enrolments.size() + memberships.size() + articles.size() + vouchers.size();
    }

    /** 
     * Is purchase container empty?
     * 
     * @return true if container is empty.
     */
    public boolean isEmpty()
    {
        return enrolments.isEmpty() && memberships.isEmpty() && articles.isEmpty() && vouchers.isEmpty();
    }
}
